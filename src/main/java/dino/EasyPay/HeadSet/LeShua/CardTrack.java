package dino.EasyPay.HeadSet.LeShua;

public class CardTrack {
    private final String data;

    /**
     * A track without '=' is rejected, so getAccount can always find the separator.
     */
    public CardTrack(String data) throws IllegalStateException {
        if (data.indexOf("=") < 0) throw new IllegalStateException("Card track Unidentified");
        this.data = data;
    }

    /**
     * Returns the card account, the part of the track before '='.
     */
    public String getAccount() {
        return data.substring(0, data.indexOf("="));
    }

    @Override
    public String toString() {
        return data;
    }
}
