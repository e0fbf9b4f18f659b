/*
 * Serializable record tying a name to its owning Quote, a position and a flagged mark that starts
 * false; toString yields just the name.
 */
package branotia.quotegrabber.jfc;

import java.io.Serializable;

class StockEntry implements Serializable
{
    Quote owner;
    String name;
    int position;
    boolean flagged = false;
    
    static final long serialVersionUID = 257928782665081894L;
    
    public String toString()
    {
        return name;
    }
    
    public StockEntry(Quote value, String key, int position)
    {
        this.name = key;
        this.owner = value;
        this.position = position;
    }
}
