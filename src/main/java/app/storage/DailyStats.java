package app.storage;

/**
 * One row of the stats table: steps, distance and calories added up for its time key, the last
 * values the tracker reported (kept in the row of the fixed key 123456789) and a state flag.
 */
public class DailyStats {

    public int id;
    public long time;
    public int steps;
    public int distance;
    public int calories;
    public int trackerSteps;
    public int trackerDistance;
    public int trackerCalories;
    public int state;

    public DailyStats(int id, long time, int steps, int distance, int calories, int trackerSteps, int trackerDistance, int trackerCalories, int state) {
        this.id = id;
        this.time = time;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.trackerSteps = trackerSteps;
        this.trackerDistance = trackerDistance;
        this.trackerCalories = trackerCalories;
        this.state = state;
    }
}
