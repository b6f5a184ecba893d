/*
 * Keeps a process-wide registry of SqliteHelper connections keyed by integer, created on first
 * request and cached in a list for later lookups. getInstance builds the singleton with the first
 * context it is given, and peekInstance returns that singleton or null without creating one.
 */
package dino.EasyPay.db;

import android.content.Context;

import java.util.ArrayList;

public class DatabaseManager {
	private Context context;
	private static DatabaseManager instance;
	private ArrayList<ConnectionSlot> slots = new ArrayList<ConnectionSlot>();
	
	class ConnectionSlot
	{
	    public int key;
	    public SqliteHelper connection;
	}

	public DatabaseManager(Context context) {
		this.context = context;
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}
	
	public static synchronized DatabaseManager peekInstance() {
		return instance;
	}

    /**
     * Searches the cached slots linearly. On a miss, only key 0 gets a new helper prepared by
     * copyDatabase, and that helper is cached only when the copy succeeds. A failed or unknown key
     * returns null, so a later call tries again from scratch.
     */
    public SqliteHelper getConnection(int key)
    {
        for (int i = 0; i < slots.size(); i++)
        {
            ConnectionSlot slot = slots.get(i);
            if (slot.key == key)
            {
                return slot.connection;
            }
        }
        ConnectionSlot slot = new ConnectionSlot();
        slot.key = key;
        slot.connection = new SqliteHelper(context);

        switch (key)
        {
        case 0:
            if (!slot.connection.copyDatabase(null, null, 0, null))
            {
                return null;
            }
            break;
        default:
			return null;
        }

        slots.add(slot);
        return slot.connection;
    }
}
