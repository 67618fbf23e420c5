package server;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

// Stand-in for the registration server, which isn't reachable from here: it takes each new account once
// (code 0, an account it has seen gets code 1) and scores the holder's age in years from the ID number's birth date.
public final class RegistrationServer {
    private static final Set<String> accounts = new HashSet<>();

    public static final class Answer {
        public final int code;
        public final String message;
        public final int score;

        Answer(int code, String message, int score) {
            this.code = code;
            this.message = message;
            this.score = score;
        }
    }

    public static synchronized Answer register(String account, String password, String code, String idCard) {
        if (!accounts.add(account)) {
            return new Answer(1, "account exists: " + account, 0);
        }
        return new Answer(0, "", age(idCard));
    }

    private static int age(String idCard) {
        if (idCard == null || idCard.length() != 18 || !idCard.substring(6, 14).matches("[0-9]{8}")) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(idCard.substring(6, 10));
        int monthDay = Integer.parseInt(idCard.substring(10, 14));
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return now.get(Calendar.YEAR) - year - (today < monthDay ? 1 : 0);
    }
}
