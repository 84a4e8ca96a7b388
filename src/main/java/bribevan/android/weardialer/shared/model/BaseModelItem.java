/*
 * Gives model items a Gson-exposed int id that subclasses fill through setRandomId from a
 * per-instance Random; the base compareTo treats every pair as equal.
 */
package bribevan.android.weardialer.shared.model;

import com.google.gson.annotations.Expose;

import java.util.Random;

public class BaseModelItem implements Comparable{

    @Expose
    protected int id;

    private Random random;

    public BaseModelItem() {
        this.random = new Random();
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }

    protected void setRandomId(){
        // random id in range 0..10000
        this.id = random.nextInt(10001);
    }
}
