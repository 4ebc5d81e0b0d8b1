package kd.bos.db;

/**
 * Stand-in for the host platform's database route. Every route leads to the one database of
 * {@link DB}.
 */
public class DBRoute {
    public static final DBRoute basedata = new DBRoute();

    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
