package app.livechannel;

import android.util.Log;

import java.util.List;

import z7.d_2;

public final class ChalNumberTask implements d_2<Integer> {

    public final String chalNumber;
    public final List chals;

    @Override
    public final void subscribe(final z7.c_2<Integer> emitter) {
        try {
            // Channel numbers are 1-based, from 1 to chals.size(). For example, "5" yields index
            // 4. Non-numeric text, or a null chals list, goes to the catch.
            int index = Integer.parseInt(chalNumber);
            if (index <= 0 || index > chals.size()) {
                ((g8.b_2.a_2) emitter).c(new Throwable("invalid chal number..."));
            }
            Log.d("LiveHelper", "numToChal chalNumber=" + chalNumber);
            ((g8.b_2.a_2) emitter).e(--index);
        } catch (Exception e) {
            e.printStackTrace();
            ((g8.b_2.a_2) emitter).c(new Throwable("chalNumber err..."));
        }
        ((g8.b_2.a_2) emitter).b();
    }

    public ChalNumberTask(final String chalNumber, final List chals) {
        this.chalNumber = chalNumber;
        this.chals = chals;
    }
}
