/*
 * Holds fixed lists of card types and banks for selection, plus lookups between card-type names
 * and their positions. Position 0 is the credit card and position 1 the debit card, matching
 * CARD_CREDIT and CARD_DEBIT. The getters return the arrays themselves, so a caller that writes
 * into one changes it for every other caller.
 */
package dino.EasyPay.support;

import android.text.TextUtils;

/**
 * 银行卡种类 
 *
 */
public class BankCatalog {

	/**
	 * These counts are set only when the constructor runs, and none of the static methods read
	 * them.
	 */
	private static int cardTypeCount;
	private static int majorBankCount;
	private static int allBankCount;
	
	public static final int CARD_CREDIT = 0;
	public static final int CARD_DEBIT = 1;
	
	private static String[] cardTypeNames = {"信用卡", "借记卡"};
    
    static String[] majorBanks = new String[]{"中国银行", "建设银行", "交通银行", "农业银行", "中信银行", 
            "农村信用社", "华夏银行", "浦发银行", "长沙银行", "邮政储蓄银行"};

    static String[] allBanks = new String[]{"中国银行", "建设银行", "交通银行", "农业银行", "工商银行",
        "中信银行", "招商银行", "广发银行", "兴业银行", "华夏银行", "浦发银行", "民生银行", "邮政储蓄银行",
        "平安银行", "上海银行", "光大银行", "其他银行"}; 
    
    static String[] priorityBanks = new String[]{"工商银行","农业银行","建设银行","招商银行"};

	/**
	 * Constructor
	 */
	public BankCatalog() {
	    cardTypeCount = cardTypeNames.length;
	    majorBankCount = majorBanks.length;
	    allBankCount = allBanks.length;
	}
	
	public static String[] getCardTypes() {
	    return cardTypeNames;
	}
	
	public static String[] getMajorBanks() {
        return majorBanks;
    }
	
	public static String[] getAllBanks() {
	    return allBanks;
	}
    
    public static String[] getPriorityBanks() {
        return priorityBanks;
    }
    
    /**
     * Matching is exact and case-sensitive. A null or empty input gives -1; for example, "借记卡"
     * gives 1.
     */
    public static int indexOfCardType(String cardType) {
        if (TextUtils.isEmpty(cardType)) {
            return -1;
        }
        for (int i=0; i<cardTypeNames.length; i++) {
            if (cardType.equals(cardTypeNames[i])) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * A position outside the array, such as -1 or 2, throws inside the try and yields null instead
     * of an exception.
     */
    public static String getCardType(int pos) {
        String result = null;
        try {
            result = cardTypeNames[pos];
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * A null cardType throws inside the try and yields false.
     */
    public static boolean isCreditCard(String cardType) {
        boolean result = false;
        try {
            if (cardType.equals(cardTypeNames[CARD_CREDIT])) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
