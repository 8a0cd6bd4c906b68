package app.storage;

/**
 * One row of the step table; the id is accepted by the constructor but not stored.
 */
public class StepRecord {

    public long time;
    public int hrSum;
    public int hrCount;
    public int hrAvg;
    public int hrMax;
    public int flag;

    public StepRecord() {
    }

    public StepRecord(int id, long time, int data0, int data1, int data2, int data3, int data4) {
        this.time = time;
        this.hrSum = data0;
        this.hrCount = data1;
        this.hrAvg = data2;
        this.hrMax = data3;
        this.flag = data4;
    }

}
