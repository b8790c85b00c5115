/*
 * Carries the outcome of a background export back to the trips screen. The export service gets
 * this receiver and sends it a result code and a bundle, which are passed on to the callback
 * installed by setReceiver. setupServiceReceiver wires that callback to close the fragment's
 * export progress and to show an error when the success flag is false.
 */
package com.garnevik.backcountrynavigator.xe.service.exports;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.garnevik.backcountrynavigator.xe.ui.trips.MyTripsFragment;

public class ExportReceiver extends ResultReceiver {
    private Receiver receiver;

    public ExportReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;

    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive before setReceiver is called, or after it is set to null, are
        // dropped.
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);

    }

    public static ExportReceiver setupServiceReceiver(final MyTripsFragment fragmentBase) {

        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread, and callbacks then run there.
        ExportReceiver serviceReceiver = new ExportReceiver(new Handler());
        serviceReceiver.setReceiver(new ExportReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {

                    if(resultCode== Activity.RESULT_OK){
                        // A bundle without this flag reads as false and is treated as a failed
                        // export.
                        boolean isSuccess= resultData.getBoolean("export_is_success");
                        fragmentBase.dismissExportProgress(isSuccess);
                        if(!isSuccess){
                            fragmentBase.showExportError();
                        }
                    }
            }
        });

        return serviceReceiver;
    }

}
