/*
 * Abstract base for quote-source tasks, plus a static registry of pending tasks keyed by the
 * observable's toString, a '.', and a task code. registerTask creates a ChartLoader for a key only
 * when none is pending, and clearPending empties the quotes of the pending task under a key.
 */
package branotia.quotegrabber.jfc;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

abstract class DataSourceTask extends QuoteSource
                           implements QuoteUtils.DataSource
{
    static final Hashtable pendingTasks = new Hashtable();

    static public final int NULL             = 0,
                            CACHED_CHARTS    = 1,
                            CACHED_ALERTS    = 2,
                            CACHED_ADDTNS    = 3,
                            CACHED_DELTAS    = 4,
                            CACHED_UPDTNS    = 5,
                            CACHED_DETAILS   = 6,
                            CACHED_QUOTES    = 7,
                            CACHED_RRFEED    = 8;


    int chartIndex = -1;

    public static final void registerTask(Observable    observable,
                                   Observer      container,
                                   int           task)
    {
        // The observable must be a QuoteSet or the cast below throws; only QuoteSet types
        // COUNTRY_CA and COUNTRY_US get a loader, and other types are ignored.
        String key = observable.toString() + '.' + task;

        switch(((QuoteSet)observable).type)
        {               
                case Quote.COUNTRY_CA:
                case Quote.COUNTRY_US:
                        if(!pendingTasks.containsKey(key))
                           pendingTasks.put(key, new ChartLoader((QuoteSet)observable, container, task));
                        break;
                default:
                        break;
        }
    }

    public static final void clearPending(Observable observable, int task)
    {
        String key = observable.toString() + '.' + task;
        // Builds the key the same way as registerTask; an unknown key does nothing.
        if(pendingTasks.containsKey(key))
        {
            ((DataSourceTask)pendingTasks.get(key)).quotes.clear();
        }
    }

    public abstract void run();

    public DataSourceTask(int delay)
    {
        super(delay);
    }
}
