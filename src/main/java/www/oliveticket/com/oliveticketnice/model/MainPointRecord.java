package www.oliveticket.com.oliveticketnice.model;

/**
 * Row item of MainEventAllAdapter's event list. The adapter only counts its rows and binds no field
 * of them, so the record holds no data yet.
 */
public class MainPointRecord {
}
