/*
 * Callback pair delivering a decoded track or a read error.
 */
package dino.EasyPay.HeadSet.LeShua;

import dino.EasyPay.HeadSet.LeShua.CardReader.ReadError;

public interface CardReaderListener {
    public void onData(StringBuilder track);

    public void onError(ReadError error);
}
