/*
 * Bridges card reader callbacks, which arrive on the recording and decoding threads, to a
 * CardReaderBaseActivity. State changes and successful reads become messages on the activity's
 * handler, and failures are reported through postError and logMessage. A read counts as successful
 * only if the raw data formats into a track containing '='; anything else is handled as an
 * unresolved swipe.
 */
package dino.EasyPay.HeadSet.LeShua;

import dino.EasyPay.HeadSet.LeShua.CardReader.CardReaderStateListener;
import dino.EasyPay.HeadSet.LeShua.CardReader.ReadError;
import dino.EasyPay.HeadSet.LeShua.CardReader.ReaderState;

class ActivityCardListener implements CardReaderStateListener {
    final CardReaderBaseActivity activity;
    ActivityCardListener(final CardReaderBaseActivity activity) {
        this.activity = activity;
    }
    /**
     * Forwards reader state changes to the activity's handler.
     */
    @Override
    public void onStateChanged(ReaderState state) {
        activity.handler.obtainMessage(CardReaderBaseActivity.MSG_STATE_CHANGED, state).sendToTarget();
    }

    /**
     * When we get the data and notify handler to notify active.vibrate which vibrates the app
     */
    @Override
    public void onData(StringBuilder data) {
        try {
            String result = SwipeDecoder.formatTrack(data);
            // CardTrack throws IllegalStateException when the formatted text has no '=', so a
            // formatting failure and an unidentified track both land in the catch block below.
            activity.track = new CardTrack(result);
            // MSG_SHOW_TEXT triggers the vibration.
            activity.handler.obtainMessage(CardReaderBaseActivity.MSG_SHOW_TEXT, activity.track.getAccount()).sendToTarget();
        } catch (IllegalStateException e) {
            // Clearing the track means a failed read leaves no card from an earlier swipe on the
            // activity.
            activity.track = null;
            activity.postError( "未识别，请快速平稳刷卡", ReadError.UN_RESOLVED);
            activity.logMessage(e.getMessage());
        }
    }

    @Override
    public void onError(ReadError error) {
        switch (error) {
            case TOO_FAST:
                activity.postError( "刷卡太快，请重新刷卡", error);
                activity.logMessage("Too Fast");
                break;
            case TOO_SLOW:
                activity.postError( "刷卡太慢，请重新刷卡", error);
                activity.logMessage("Too Slow");
                break;
            case UN_RESOLVED:
                activity.postError( "刷卡不够平稳，请重新刷卡", error);
                activity.logMessage("Unresolved data");
                break;
            // NOT_DEFINE reaches here when the recorder cannot start, and it is handled as fatal
            // by closing the activity.
            default:
                activity.postError( "系统严重错误，请重启程序", error);
                activity.finish();
                break;
        }
    }
}
