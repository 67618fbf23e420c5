package app.ad.base;

public class StubAdapter {
    public void fail(int code) {
        throw null;
    }
}
