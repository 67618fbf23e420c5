package ad.manager;

// A source of ads that the engine asks a channel to load.
public class AdSourceInfo {
    private final String channelName;

    public AdSourceInfo(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
