/*
 * Shows help in a window with a topic tree on the left and an HTML view on the right, split by a
 * movable divider. The tree is built from the nested helpTopics array. Selecting a node loads that
 * topic's HTML resource; when there is none, a branch gets a generated index of its children and a
 * leaf gets the fixed noHelpPage. An activated link that names a tree topic selects that node,
 * which reloads the view through the selection listener; any other link is loaded directly.
 * Divider position, expanded rows and the selected row are read from Main.config in initialize and
 * written back in windowClosed.
 */
package branotia.quotegrabber.jfc;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class HelpFrame extends BaseWindow implements WindowListener,
           ActionListener, Observer, MouseListener
{
    /**
     * Each String is a topic, and an Object[] directly after a String holds that topic's
     * subtopics, nested the same way. An array must follow a String, because addTopics casts every
     * other element to String.
     */
    private static final Object[] helpTopics = {
        "Market Watch", new Object[] {
            "Customize Market Watch",
            "Add/Remove Stocks",
            "Find Symbols",
            "Customize Display",
            "Sort Rows",
            "News",
            new Object[] {"The News View",
                          "Navigate the News",
                         },
            "Charts",
            new Object[] {"The Chart View",
                          "More Charts"
                         },
        },
        "Portfolio Manager", new Object[] {
            "Enter Trades",
            "Enter Alerts",
            "Results Display",
        },
        "Configuration", new Object[] {
            "Configure Proxy/SOCKS",
            "Options",
        }
    };

    /**
     * Shown for a leaf topic that has no help resource.
     */
    public static final String noHelpPage =
        "<HTML>"                                                            +
        "<HEAD><TITLE>QuoteGrabber Help</TITLE></HEAD>"                     +
        "<BODY BGCOLOR=\"#FFFFFF\">"                                        +
        "<H2 ALIGN=CENTER><U><FONT COLOR=\"#59458E\">"                      +
        "No help on this topic yet."                                        +
        "</FONT></U></H2>"                                                  +
        "</BODY>"                                                           +
        "</HTML>";

    private final DefaultMutableTreeNode  rootNode  =
        new DefaultMutableTreeNode("Contents");

    private final JTree topicTree  = new JTree(rootNode);
        private final JScrollPane treeScroll = new JScrollPane(topicTree);
        private final JEditorPane contentView = new JEditorPane();
        private final JScrollPane contentScroll = new JScrollPane(contentView);
    private final JSplitPane  splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                  true,
                  treeScroll,
                  contentScroll);



    /**
     * Integer row numbers of expanded nodes, in the order they were expanded; the expansion
     * listener maintains it and windowClosed saves it.
     */
    private Vector expandedRows = new Vector();

    protected void initialize(int flags)
    {
        defaultSize = new Dimension(557, 564);

        super.initialize(flags);

        setTitle("QuoteGrabber Help");

        contentPanel.add("Center", splitPane);
        // Restores the divider from the key ending in .divider, defaulting to 150 when unset; a
        // non-numeric value makes parseInt throw.
        splitPane.setDividerLocation
                    (Integer.parseInt(Main.config.getProperty(className
                        + ".divider", "150")));

        DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer)topicTree.getCellRenderer();

        dtcr.setLeafIcon(QuoteUtils.helpItemIcon);
        dtcr.setOpenIcon(QuoteUtils.openBookIcon);
        dtcr.setClosedIcon(QuoteUtils.closedBookIcon);

        topicTree.setShowsRootHandles(true);
        topicTree.addTreeExpansionListener(
            new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent event)
            {
                // Records the row the expanded node occupies at that moment; a collapse removes
                // the first equal entry.
                getExpandedRows().addElement(new Integer(getTopicTree().getRowForPath(event.getPath())));
            }

            public void treeCollapsed(TreeExpansionEvent event)
            {
                getExpandedRows().removeElement(new Integer(getTopicTree().getRowForPath(event.getPath())));
            }
        });
        topicTree.addTreeSelectionListener(
            new TreeSelectionListener()
        {
            public void valueChanged(
                    TreeSelectionEvent event)
            {
                DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode)event.getPath().getLastPathComponent();

                // Tries the topic's resource first. A null stream means there is none, so a branch
                // gets an index page of its children and a leaf gets noHelpPage. Each read
                // replaces the view's document, and read failures are printed.
                try
                {
                    InputStream page;
                    if ((page = openHelpResource(node.toString())) != null)
                    { 
                        getContentView().read(
                            new InputStreamReader(page), null);
                        page.close();
                    }
                    else
                    {
                        if(!node.isLeaf())
                        {
                            getContentView().read(new StringReader(
                                                           indexHtmlFor(node)),
                                                           null);
                        }
                        else getContentView().read(new StringReader(noHelpPage), null);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        contentView.addHyperlinkListener(
            new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent event)
            {
                // Only activation is handled, so hovering over a link does nothing here.
                if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    DefaultMutableTreeNode hit;
                    // The link is turned back into a topic name and looked up case-insensitively
                    // in the tree.
                    if((hit = findTopic(linkToTopic(event.getDescription()))) != null)
                    {
                        TreePath path = new TreePath(hit.getPath());

                        // The parent is expanded first because getRowForPath returns -1 for a node
                        // hidden in a collapsed branch. Selecting the row then fires the selection
                        // listener, which loads the page.
                        getTopicTree().expandPath((new TreePath(hit.getPath())).getParentPath());
                        getTopicTree().setSelectionRow(getTopicTree().getRowForPath(path));
                    }
                    else
                    {
                        try
                        {
                            // A link that names no topic is loaded from its URL, and failures are
                            // printed.
                            getContentView().setPage(event.getURL());
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        contentView.setEditorKit(new HTMLEditorKit());
        contentView.setEditable(false);
        contentView.addMouseMotionListener(new QuoteUtils.HyperlinkSensor(contentView));

        // Topics must exist before the saved expansion and selection are replayed, since both
        // refer to tree rows.
        addTopics(rootNode, helpTopics);

        StringTokenizer st = new StringTokenizer(Main.config.getProperty(className
                                                        + ".treeExpand", ""), ":");
        // Saved rows are expanded in the order they were recorded, so each number refers to the
        // row layout it had when its node was expanded. An empty setting yields no tokens.
        while(st.hasMoreTokens())
        {
            topicTree.expandRow(Integer.parseInt(st.nextToken()));
        }

        // Selects the saved row, or row 0 (the root) when unset, which loads its page through the
        // selection listener.
        topicTree.setSelectionRow(Integer.parseInt(Main.config.getProperty(className
                                                        + ".treeSelect", "0")));
    }

    public void windowClosed(WindowEvent event)
    {
        // Appends ':' after each expanded row, so rows 1 and 4 give "1:4:" before
        // QuoteUtils.dropLastChar is applied; with no rows the string is empty.
        String rows = "";
        for(Enumeration r = expandedRows.elements(); r.hasMoreElements() ;)
        {
            rows += r.nextElement() + ":";
        }
        rows = QuoteUtils.dropLastChar(rows);

        int selectedRows[];
        // Only the first selected row is saved, and nothing is saved when no row is selected.
        if((selectedRows = topicTree.getSelectionRows()) != null)
        {
            Main.config.put(className + ".treeSelect", Integer.toString(selectedRows[0]));
        }
        Main.config.put(className + ".treeExpand", rows);
        Main.config.put(className + ".divider", Integer.toString(splitPane.getDividerLocation()));

        super.windowClosed(event);
    }

    private static void addTopics(DefaultMutableTreeNode parent, Object[] topics)
    {
        // Adds a node per String, and when the next element is an array, recurses into it under
        // the new node and skips it. Example: {"News", {"The News View"}} makes News with one
        // child.
        for(int i = 0; i < topics.length; i++)
        {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode((String)topics[i]);
            parent.add(child);

            if(i < topics.length - 1 && topics[i+1] instanceof Object[])
            {
                addTopics(child, (Object[])topics[i+1]); i++;
            }
        }
    }

    public static InputStream openHelpResource(String topic)
    {
        // Returns null when the classpath holds no such page; the leading slash makes the lookup
        // absolute rather than relative to the class's package.
        return Main.class.getResourceAsStream(helpResourcePath(topic));
    }

    public static String helpResourcePath(String topic)
    {
        // Lower-cases the topic and turns spaces into '_' and '/' into '+', so "Add/Remove Stocks"
        // maps to /doc/add+remove_stocks.html.
        return "/doc/" + topic.toLowerCase().
                                    replace(' ', '_').
                                    replace('/', '+') + ".html";
    }

    private static String pathToTopic(String path)
    {
        // Reverses helpResourcePath: it takes the text after the last '/' up to the first '.'
        // after it, or to the end, restores spaces and '/', then applies QuoteUtils.toTitleCase.
        // For example, "/doc/add+remove_stocks.html" becomes add/remove stocks before title-casing.
        int start = path.lastIndexOf('/') + 1, end = path.indexOf('.', start);
        return QuoteUtils.toTitleCase(path.substring(start, end < 0 ? path.length() : end).
                                            replace('_', ' ').
                                            replace('+', '/'));
    }

    private static String buildIndexPage(DefaultMutableTreeNode parent)
    {
        String html = "<HTML>"                                                        +
                     "<HEAD><TITLE>QuoteGrabber Help</TITLE>"                        +
                     "</HEAD><BODY BGCOLOR=\"#FFFFFF\">"                             +
                     "<H2 ALIGN=CENTER><FONT COLOR=\"#59458E\"><U>" + parent +
                     "</FONT></U></H2>"                                              +
                     "<DIV ALIGN=CENTER><FONT SIZE=-1>(Select a Topic:)</DIV></FONT>"+
                     "<UL>";

        // Each child becomes a list item linking to its resource path; clicking one goes back
        // through linkToTopic and findTopic to select that child in the tree.
        for(Enumeration e = parent.children(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
            String hRef = helpResourcePath(child.toString());
            html = html + "<P><LI><A HREF=\"" + hRef + "\">" + child + "</LI></P>";
        }
        html += "</UL></BODY></HTML>";

        return html;
    }

    private DefaultMutableTreeNode findNode(String topic)
    {
        // Depth-first and case-insensitive, so a title-cased name from pathToTopic still matches
        // the stored topic; returns null when nothing matches.
        for(Enumeration e = rootNode.depthFirstEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
            if(node != null && topic.equalsIgnoreCase(node.toString())) return node;
        }
        return null;
    }

    public static void main(String[] args)
    {
        new HelpFrame();
    }

    public HelpFrame()
    {
        initialize(SHOW_MENU | SHOW_STATUS);
        window.setVisible(true);
    }

    // << Accessors >>
    JTree getTopicTree()
    {
        // These package-level accessors let the anonymous listeners in initialize reach the
        // frame's fields.
        return topicTree;
    }

    Vector getExpandedRows()
    {
        return expandedRows;
    }

    JEditorPane getContentView()
    {
        return contentView;
    }

    static String indexHtmlFor(DefaultMutableTreeNode node)
    {
        return buildIndexPage(node);
    }

    static String linkToTopic(String link)
    {
        return pathToTopic(link);
    }

    DefaultMutableTreeNode findTopic(String topic)
    {
        return findNode(topic);
    }
}
