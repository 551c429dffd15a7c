package entities;

/** A day of the catch-up archive, date as yyyy-MM-dd. */
public class Week {
    public String date;
}
