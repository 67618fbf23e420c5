package app.net.client;

import ad.support.ThreadUtils;
import server.RegistrationServer;

// Client of the registration server: each request runs off the main thread and answers through its callback
// (code 0 when accepted, the server's message, its score).
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public interface ScoreCallback {
        void onResult(int code, String message, int score);
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public void register(String account, String password, String idCard, ScoreCallback callback) {
        register(account, password, "", idCard, callback);
    }

    public void register(final String account, final String password, final String code, final String idCard,
                         final ScoreCallback callback) {
        ThreadUtils.cachedPool.execute(new Runnable() {
            @Override
            public void run() {
                RegistrationServer.Answer answer = RegistrationServer.register(account, password, code, idCard);
                callback.onResult(answer.code, answer.message, answer.score);
            }
        });
    }
}
