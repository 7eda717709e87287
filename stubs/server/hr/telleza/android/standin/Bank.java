// Part of the stand-in bank server for tests and local runs (not the bank's server): its data model,
// loaded from the plain data file bank.data beside it, which the server's methods read and change.
package hr.telleza.android.standin;

import hr.telleza.android.auth.ocra.OcraSlot;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The bank's records (currencies, rates, settings...) and its users with their own records
 * (accounts, transactions, cards...). Record types and fields are whatever the data file declares,
 * so a new kind of data needs no change here.
 */
public final class Bank {

    /** The bank's time zone: server time, the clients' clock and relative days are taken in it. */
    public static final TimeZone ZONE = TimeZone.getTimeZone("Europe/Tirane");

    private final Map<String, List<Row>> records = new HashMap<>();
    private final List<User> users = new ArrayList<>();

    /** The data file named by the property jimba.standin.data, else stubs/server/bank.data. */
    public static Path defaultDataFile() {
        String name = System.getProperty("jimba.standin.data", "stubs/server/bank.data");
        Path path = Paths.get(name);
        // surefire and exec:java run in the project folder; basedir covers a run from elsewhere
        return path.isAbsolute() || Files.exists(path) ? path : Paths.get(System.getProperty("basedir", "."), name);
    }

    /**
     * Reads the data file. "@type a|b|c" names the fields of the records of that type,
     * "type x|y|z" is one record (the last field takes the rest of the line), "#" starts a
     * comment. A "user" record starts that user's records; records before the first one are the
     * bank's own.
     */
    public static Bank load(Path file) throws IOException {
        Bank bank = new Bank();
        Map<String, String[]> layouts = new HashMap<>();
        Map<String, List<Row>> target = bank.records;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String type = space < 0 ? line : line.substring(0, space);
            String rest = space < 0 ? "" : line.substring(space + 1).trim();
            if (type.startsWith("@")) {
                layouts.put(type.substring(1), rest.split("\\|"));
                continue;
            }
            String[] names = layouts.get(type);
            if (names == null) {
                throw new IOException("No @" + type + " line before: " + line);
            }
            String[] values = rest.split("\\|", names.length);
            Row row = new Row();
            for (int i = 0; i < names.length; i++) {
                row.fields.put(names[i].trim(), i < values.length ? values[i].trim() : "");
            }
            if (type.equals("user")) {
                User user = new User(row);
                bank.users.add(user);
                target = user.records;
            } else {
                target.computeIfAbsent(type, t -> new ArrayList<>()).add(row);
            }
        }
        return bank;
    }

    /** The bank's own records of a type, in file order (a list the methods may change). */
    public List<Row> rows(String type) {
        return records.computeIfAbsent(type, t -> new ArrayList<>());
    }

    public List<User> users() {
        return users;
    }

    /** The user activated under this application id (Custom.TokenAppId), or null. */
    public User user(String appId) {
        for (User user : users) {
            if (user.info.text("appId").equals(appId)) {
                return user;
            }
        }
        return null;
    }

    /** One record: named text fields with typed readings. */
    public static final class Row {
        private final Map<String, String> fields = new HashMap<>();

        public String text(String field) {
            return fields.get(field);
        }

        public BigDecimal amount(String field) {
            return new BigDecimal(fields.get(field));
        }

        public int number(String field) {
            return Integer.parseInt(fields.get(field));
        }

        public boolean flag(String field) {
            return Boolean.parseBoolean(fields.get(field));
        }

        /** A "day" field: days from today in the bank's zone, so "-3" is three days ago. */
        public LocalDate date(String field) {
            return LocalDate.now(ZONE.toZoneId()).plusDays(number(field));
        }

        public void set(String field, Object value) {
            fields.put(field, String.valueOf(value));
        }
    }

    /** A user: the user record (appId, activationKey, name), own records and token state. */
    public static final class User {
        public final Row info;
        private final Map<String, List<Row>> records = new HashMap<>();

        /** The slots handed out by initializeToken, raw keys and the next counters expected; null before. */
        List<OcraSlot> token;
        /** The OCRA question of the last reply, which the next session token answers. */
        String sealedToken;
        int failures;
        boolean activated;
        boolean locked;

        User(Row info) {
            this.info = info;
        }

        /** The user's own records of a type, in file order (a list the methods may change). */
        public List<Row> rows(String type) {
            return records.computeIfAbsent(type, t -> new ArrayList<>());
        }

        /** A new activation: no token handed out yet. A locked token stays locked. */
        void restartActivation() {
            token = null;
            sealedToken = null;
            failures = 0;
            activated = false;
        }
    }
}
