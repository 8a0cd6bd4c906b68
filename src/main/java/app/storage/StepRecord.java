/*
 * Plain holder for one step-table row: a long time key and five int values that StepDatabase
 * stores in columns data0 to data4 in field order.
 */
package app.storage;

public class StepRecord {

    public long time;
    public int hrSum;
    public int hrCount;
    public int hrAvg;
    public int hrMax;
    public int flag;

    public StepRecord() {
    }

    public StepRecord(int id, long time, int hrSum, int hrCount, int hrAvg, int hrMax, int flag) {
        this.time = time;
        this.hrSum = hrSum;
        this.hrCount = hrCount;
        this.hrAvg = hrAvg;
        this.hrMax = hrMax;
        this.flag = flag;
    }

}
