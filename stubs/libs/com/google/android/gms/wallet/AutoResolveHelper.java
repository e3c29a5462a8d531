// Stand-in for Google Pay's AutoResolveHelper: hands a payment task's outcome to the activity's onActivityResult.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    private AutoResolveHelper() {
    }

    /**
     * When the task completes (on the main thread), the activity gets RESULT_OK with the payment
     * data, or RESULT_CANCELED when the task failed.
     */
    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            Intent data = new Intent();
            // Every failure gives RESULT_CANCELED here; Google Pay's helper instead shows the
            // resolution of a resolvable failure.
            int resultCode = Activity.RESULT_CANCELED;
            if (completed.isSuccessful() && completed.getResult() != null) {
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, completed.getResult().toJson());
                resultCode = Activity.RESULT_OK;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to deliver the payment result", e);
            }
        });
    }
}
