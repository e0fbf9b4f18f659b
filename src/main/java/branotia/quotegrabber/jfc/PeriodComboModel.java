/*
 * Combo box model whose items are String arrays; the list shows each array's second string, and
 * the owning news view is kept.
 */
package branotia.quotegrabber.jfc;

import javax.swing.DefaultComboBoxModel;

class PeriodComboModel extends DefaultComboBoxModel
{
	private final NewsView owner;

	public Object getElementAt(int index)
	{
		return ((String[]) super.getElementAt(index))[1];
	}

	public PeriodComboModel(NewsView o, Object[] items)
	{
		super(items);
		owner = o;
	}
}
