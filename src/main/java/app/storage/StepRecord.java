package app.storage;

/**
 * One row of the step table; the id is accepted by the constructor but not stored.
 */
public class StepRecord {

    public long time;
    public int data0;
    public int data1;
    public int data2;
    public int data3;
    public int data4;

    public StepRecord() {
    }

    public StepRecord(int id, long time, int data0, int data1, int data2, int data3, int data4) {
        this.time = time;
        this.data0 = data0;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

}
