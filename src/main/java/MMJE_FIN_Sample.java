/*
 * Swing window that takes a Finnish street address, postcode and town, sends a geocoding request
 * to a server through MMJClient, and lists the returned candidates in a table with summary counts.
 * The constructor lays out the frame, reads an optional server URL from mmjsample.properties, and
 * then builds every component. actionPerformed sends each button click to a ping or to one of four
 * geocode methods. Each geocode method turns the checkbox and combo settings into a
 * FIN_GeocodeConstraints, empties the shared CandidateTableModel, calls MMJClient.geocode with a
 * mode number and passes the response to a fill method. Any failure is wrapped in
 * MMJE_FIN_SampleException and shown as an error dialog.
 */
import com.zalberio.mapmarker.FIN.FIN_GeocodeConstraints;
import com.zalberio.mapmarker.FIN.FIN_UserCandidateAddress;
import com.zalberio.mapmarker.FIN.FIN_UserInputAddress;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.MMJClient;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

public class MMJE_FIN_Sample extends JFrame implements ActionListener
{
    private final String TITLE = "MapMarker Finland Server 4.0";
    /**
     * loadComponents sizes panels from getWidth() and getHeight(), so this size drives the whole
     * layout. With 800x650 the right-hand panels start at x=400 and are 392 wide, and the button
     * bar sits at y=570.
     */
    private final Dimension SIZE = new Dimension(800,650);

    /**
     * Input fields read by the geocode methods at click time; none of them is cached between
     * requests.
     */
    private JTextField m_street    = null;
    private JTextField m_town      = null;
    private JTextField m_province  = null;
    private JTextField m_postCode  = null;
    private JTextField m_postaddress  = null;
    /**
     * Server URL used by the ping and by every geocode request; it starts with a built-in default
     * and is replaced by connectionUrl from the properties file when present.
     */
    private JTextField m_URL       = null;
    private JButton    m_closeButton = null;
    private JButton    m_geocodeButton   = null;
    private JButton    m_postalButton    = null;
    private JButton    m_testButton      = null;
    private JButton    m_geographicButton = null;
    private JButton m_browseButton = null;
    
    /**
     * Each checkbox state is copied into a FIN_GeocodeConstraints setter when a request is built;
     * no listeners are attached to them.
     */
    private JCheckBox  m_closeMatch   = null;
    private JCheckBox  m_mmNumber     = null;
    private JCheckBox  m_mmStreet     = null;
    private JCheckBox  m_mmZip        = null;
    private JCheckBox  m_mmTown       = null;
    private JCheckBox  m_mmProvince   = null;
    private JCheckBox  m_mmInput      = null;
    private JCheckBox  m_fallToZip    = null;
    private JCheckBox  m_fallToGeo    = null;
    /**
     * Item 0 is "ALL" and item n is the string of n, so the selected text is either "ALL" or a
     * parseable number from 1 to 50.
     */
    private JComboBox  m_maxCands     = null;
    /**
     * Its model is always a CandidateTableModel, which the geocode methods rely on when they cast
     * getModel().
     */
    private JTable     m_candidates   = null;
    private JLabel     m_serverAvail  = null;
    /**
     * Count labels rewritten by both fill methods after every successful response.
     */
    private JLabel     m_lblCandCount = null;
    private JLabel     m_lblTotalCands= null;
    private JLabel     m_lblTotalClose= null;

    private Font m_font            = null;
    
    /**
     * Carries a user-facing message from any failed action up to actionPerformed, which shows it
     * through displayError.
     */
    class MMJE_FIN_SampleException extends Exception
    {
        MMJE_FIN_SampleException()
        {
            super();
        }
        MMJE_FIN_SampleException(String msg)
        {
            super(msg);
        }
        /**
         * Shows the message in an error dialog; the message may be null when the wrapped exception
         * had no message.
         */
        void displayError()
        {
            JOptionPane.showMessageDialog(null, getMessage(), "Application Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Table model whose rows are ArrayLists whose positions match the column names, so a row's
     * entry at index c appears under column c.
     */
    class CandidateTableModel extends AbstractTableModel
    {
        /**
         * Column titles fixed at construction; getColumnCount and getColumnName read from it.
         */
        private ArrayList m_columnList;
        /**
         * One ArrayList per table row, appended by addRow and emptied by clearData.
         */
        private ArrayList m_data;
        
        CandidateTableModel()
        {
            super();
            m_columnList = new ArrayList();
            m_data = new ArrayList();
            
            // The order here fixes the row layout both fill methods follow: 0 close match, 1
            // street, 2 house number, 3 postcode, 4 locality, 5 postal town, 6 kommune, 7 lääni, 8
            // result code, 9 longitude, 10 latitude.
            m_columnList.add("CloseMatch");
            m_columnList.add("Street");
            m_columnList.add("HNR");
            m_columnList.add("PostCode");
            m_columnList.add("Locality");
            m_columnList.add("Postal Town");
            m_columnList.add("Kommune");
            m_columnList.add("Lääni");
            m_columnList.add("ResultCode");
            m_columnList.add("Long");
            m_columnList.add("Lat");           
        }
        
        /**
         * No bounds check; JTable asks only for indices below getColumnCount.
         */
        public String getColumnName(int i)
        {
            return (String)m_columnList.get(i);
        }
        
        public int getRowCount()
        {
            return m_data.size();
        }
        
        public int getColumnCount()
        {
            if (m_columnList == null)
                return 0;
            return m_columnList.size(); 
        }
        /**
         * Fires no table model event, so callers call m_candidates.updateUI() afterwards to get
         * the new row drawn.
         */
        public void addRow(ArrayList rowData)
        {
            if (m_data != null)
                m_data.add(rowData);
        }
        /**
         * Like addRow, fires no event; the geocode methods follow it with updateUI on the table.
         */
        public void clearData()
        {
            m_data.clear();
        }
        /**
         * Returns "" for a row index past the data, a null row or a column past the end of a short
         * row, so a row with fewer than 11 entries shows blanks on the right. For example, c=10 on
         * an 8-entry row gives "". Null entries stored inside a row are returned as null.
         */
        public Object getValueAt(int r, int c)
        {
            if (m_data == null)
                return null;
            if (m_data.size() <= r)
                return "";
            ArrayList element = (ArrayList)m_data.get(r);
            if (element == null)
                return "";
            if (element.size() <= c)
                return "";
            
            return element.get(c);
        }
    } 
    
    /**
     * init must run first because loadComponents sizes panels from the frame size that init sets.
     * The properties file is read before any component exists, so the URL is held in a local until
     * m_URL has been created.
     */
    public MMJE_FIN_Sample() 
	{
                
       init();
       
       String urlString = null;
       Properties p = new Properties();
       InputStream stream = null;
       
       try
       {
            // Looks the file up on the classpath through the system class loader, so it must sit
            // in a classpath root.
            stream = ClassLoader.getSystemResourceAsStream("mmjsample.properties");
            // Throwing here sends a missing file to the same catch as a read error, leaving
            // urlString null.
            if (stream == null)
                throw new IOException("mmjsample.properties not found");
            DataInputStream dis = new DataInputStream(stream);
            // Properties.load reads key=value lines; only connectionUrl is used.
            p.load(dis);
            urlString = p.getProperty("connectionUrl");
       }
       catch (IOException ioe)
       {
            // A load failure is only printed; the frame still opens, using the default URL set in
            // loadComponents.
            System.out.println("unable to load mmjsample.properties file.");     
       }
       finally
       {
            // Closing in finally releases the stream on both the success and the failure path; a
            // failed close is ignored.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ioe)
                {
                }
            }
       }
       
       loadComponents();
       
       // This runs after loadComponents because m_URL is created there. It replaces the default
       // URL set in loadComponents; a null urlString keeps the default.
       if (urlString != null)
           m_URL.setText(urlString);
    }   

    private void init()
    {
       // A null layout means every component is placed purely by its setBounds call, so moving one
       // component does not shift any other.
       getContentPane().setLayout(null);
       this.setTitle(TITLE);  
       this.setSize(SIZE);
       this.setResizable(true);
       Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dim2 = getSize();
       // Centres the frame; on a 1920x1080 screen this gives x = 960 - 400 = 560 and y = 540 - 325
       // = 215.
       this.setLocation((dim.width/2)-(dim2.width/2), (dim.height/2)-(dim2.height/2));

       //The font to use
       m_font = new Font("System", Font.PLAIN, 12);
    }

    /**
     * Builds every widget with absolute bounds. Fields in the left column are stacked by reading
     * the previous component's getY() + getHeight(), and the lower panels are chained the same
     * way, so changing one height shifts everything below it.
     */
    private void loadComponents()
    {
       Container pane = this.getContentPane();
       
        JLabel l = new JLabel("Street Address Line:");
        l.setFont(m_font);
        // The font is set before measuring so that the width taken from the maximum size reflects
        // the text drawn in that font.
        int s = new Double(l.getMaximumSize().getWidth()).intValue();
        l.setBounds(5,1,s,20);
        int ht = l.getHeight();
        pane.add(l);
        m_street = new JTextField("", 15);
        // Trace of the left column: the label sits at y=1 with height 20, so ht=20 and the street
        // field is at y=20. The postcode label is at 40 and its field at 60; the town label is at
        // 80 and its field at 100.
        m_street.setBounds(5,ht,200,20);
        pane.add(m_street);
        
        l = new JLabel("Postcode:");
        l.setFont(m_font);
        s = new Double(l.getMaximumSize().getWidth()).intValue();
        l.setBounds(5,m_street.getY() + m_street.getHeight(),s,20);
        ht = l.getHeight();
        pane.add(l);
        m_postCode = new JTextField("", 15);
        m_postCode.setBounds(5, ht + m_street.getY() + m_street.getHeight(),200,20);
        pane.add(m_postCode);  
        
        l = new JLabel("Town:");
        l.setFont(m_font);
        s = new Double(l.getMaximumSize().getWidth()).intValue();
        l.setBounds(5,m_postCode.getY() + m_postCode.getHeight(),s,20);
        ht = l.getHeight();
        pane.add(l);
        m_town = new JTextField("", 15);
        m_town.setBounds(5, ht + m_postCode.getY() + m_postCode.getHeight(),200,20);
        pane.add(m_town);
        
        //the province field is laid out but not added to the pane
        m_province = new JTextField("", 15);
        // Placed one row below the town field, at y = 20 + 100 + 20 = 140.
        m_province.setBounds(5, ht + m_town.getY() + m_town.getHeight(),200,20);
        
        JPanel pnlPref = new JPanel();
        pnlPref.setLayout(null);
        Border etchedPref = BorderFactory.createTitledBorder("Preferences");
        pnlPref.setBorder(etchedPref);
        // Right half of the frame: x=400, width 392 for an 800-wide frame, height 120.
        pnlPref.setBounds(getWidth()/2,5,getWidth()/2 - 8,120);
        
        m_closeMatch = new JCheckBox("Close Match Only", false);
        m_closeMatch.setFont(m_font);
        s = new Double(m_closeMatch.getMaximumSize().getWidth()).intValue();
        // The three checkboxes sit 19 pixels apart at y = 12, 31 and 50; the max-candidates row
        // follows at y = 89.
        m_closeMatch.setBounds(20,12,s ,20);
        pnlPref.add(m_closeMatch);
        
        m_fallToZip = new JCheckBox("Fall Back to Postal Code",false);
        m_fallToZip.setFont(m_font);
        s = new Double(m_fallToZip.getMaximumSize().getWidth()).intValue();
        m_fallToZip.setBounds(20,31,s,20);
        pnlPref.add(m_fallToZip);
        
        m_fallToGeo = new JCheckBox("Fall Back to Geographic Area",false);
        m_fallToGeo.setFont(m_font);
        s = new Double(m_fallToGeo.getMaximumSize().getWidth()).intValue();
        m_fallToGeo.setBounds(20,50,s,20);
        pnlPref.add(m_fallToGeo);
        
        JLabel lblMaxCands = new JLabel("Max Candidates:");
        lblMaxCands.setFont(m_font);
        s = new Double(lblMaxCands.getMaximumSize().getWidth()).intValue();
        lblMaxCands.setBounds(20,89,s,20);
        pnlPref.add(lblMaxCands);
        
        m_maxCands = new JComboBox();
        m_maxCands.addItem("ALL");
        for (int i=0;i<50;++i)
            m_maxCands.addItem(String.valueOf(i+1));
        // Index 3 selects the item "3", so requests default to three candidates.
        m_maxCands.setSelectedIndex(3);
        // The combo starts 5 pixels right of the label's measured width, on the same row.
        m_maxCands.setBounds(lblMaxCands.getX() + lblMaxCands.getWidth() + 5,89,50,20);
        pnlPref.add(m_maxCands);
        
        pane.add(pnlPref);

        JPanel pnlMustMatch = new JPanel();
        pnlMustMatch.setLayout(null);
        Border bdrMustMatch = BorderFactory.createTitledBorder("Must Match Options");
        pnlMustMatch.setBorder(bdrMustMatch);
        // Starts just below the preferences panel: y = 120 + 5 = 125, height 70.
        pnlMustMatch.setBounds(getWidth()/2,pnlPref.getHeight() + 5,getWidth()/2 - 8,70);
        
        m_mmNumber = new JCheckBox("Number",false);
        m_mmNumber.setFont(m_font);
        s = new Double(m_mmNumber.getMaximumSize().getWidth()).intValue();
        // The must-match checkboxes form a grid with columns at x = 20, 100 and 175 and rows at y
        // = 20 and 40.
        m_mmNumber.setBounds(20,20,s,20);
        pnlMustMatch.add(m_mmNumber);
        
        m_mmStreet = new JCheckBox("Street",true);
        m_mmStreet.setFont(m_font);
        s = new Double(m_mmStreet.getMaximumSize().getWidth()).intValue();
        m_mmStreet.setBounds(20,40,s,20);
        pnlMustMatch.add(m_mmStreet);
        
        m_mmZip = new JCheckBox("PostCode",false);
        m_mmZip.setFont(m_font);
        s = new Double(m_mmZip.getMaximumSize().getWidth()).intValue();
        m_mmZip.setBounds(100,20,s,20);
        pnlMustMatch.add(m_mmZip);
        
        m_mmTown = new JCheckBox("Town",true);
        m_mmTown.setFont(m_font);
        s = new Double(m_mmTown.getMaximumSize().getWidth()).intValue();
        m_mmTown.setBounds(100,40,s,20);
        pnlMustMatch.add(m_mmTown);

        m_mmInput = new JCheckBox("Input",false);
        m_mmInput.setFont(m_font);
        s = new Double(m_mmInput.getMaximumSize().getWidth()).intValue();
        m_mmInput.setBounds(175,20,s,20);
        pnlMustMatch.add(m_mmInput);
        
        m_mmProvince = new JCheckBox("Province",true);
        m_mmProvince.setFont(m_font);
        s = new Double(m_mmProvince.getMaximumSize().getWidth()).intValue();
        m_mmProvince.setBounds(175,40,s,20);
        
        pane.add(pnlMustMatch);
        
        JPanel pnlURL = new JPanel();
        pnlURL.setLayout(null);
        Border bdrURL = BorderFactory.createTitledBorder("MapMarker Server URL");
        pnlURL.setBorder(bdrURL);
        // Placed 50 below the Must Match panel: y = 125 + 70 + 50 = 245, so it ends at y=320,
        // where the candidate panel starts.
        pnlURL.setBounds(0,pnlMustMatch.getY() + pnlMustMatch.getHeight() + 50,getWidth() - 8,75);
        // Default used when the properties file is missing or has no connectionUrl.
        m_URL = new JTextField("http://localhost:8080/mapmarker20/servlet/mapmarker", 15);
        // Spans the panel less a margin: 792 - 8 = 784 wide for an 800-wide frame.
        m_URL.setBounds(5,20, pnlURL.getWidth() - 8, 20);
        pnlURL.add(m_URL);
        
        m_serverAvail = new JLabel("Server: UNKNOWN");
        m_serverAvail.setFont(m_font);
        s = new Double(m_serverAvail.getMaximumSize().getWidth()).intValue();
        m_serverAvail.setBounds(5,50,s,20);
        pnlURL.add(m_serverAvail);
        
        m_testButton = new JButton("Test");
        m_testButton.setHorizontalAlignment(AbstractButton.CENTER);
        m_testButton.setFont(m_font);
        m_testButton.setMnemonic('T');
        // Right-aligned in the panel: x = 792 - 100 = 692.
        m_testButton.setBounds(pnlURL.getWidth() - 100,45, 80,25);
        m_testButton.addActionListener(this);
        m_testButton.setEnabled(true);
        pnlURL.add(m_testButton);
        
        pane.add(pnlURL);
        
        JPanel pnlCand = new JPanel();
        pnlCand.setLayout(new BorderLayout());
        Border bdrCand = BorderFactory.createTitledBorder("Candidates");
        pnlCand.setBorder(bdrCand);
        // Starts where the URL panel ends, y = 245 + 75 = 320; with height 180 it ends at 500,
        // where the statistics panel is placed.
        pnlCand.setBounds(0,pnlURL.getY() + pnlURL.getHeight(),getWidth() - 8,180);
        CandidateTableModel model = new CandidateTableModel();
        m_candidates = new JTable(model);
        // With auto-resize off, the 11 columns keep their own widths and the scroll pane scrolls
        // sideways instead of squeezing them.
        m_candidates.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_candidates.updateUI();
        
        pnlCand.add(m_candidates.getTableHeader(), BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(m_candidates);
        pnlCand.add(scrollPane, BorderLayout.CENTER);
        
        pane.add(pnlCand);

        JPanel pnlStats = new JPanel();
        pnlStats.setLayout(null);
        Border bdrStats = BorderFactory.createTitledBorder("Candidates Statistics");
        pnlStats.setBorder(bdrStats);
        // Fixed y=500, directly under the candidate panel; with height 75 it ends at 575.
        pnlStats.setBounds(0,500,getWidth() - 8,75);
        
        // The trailing spaces make the measured width wider than the text "0" needs, leaving room
        // for larger counts, because the bounds are not recomputed when the fill methods change
        // the text.
        m_lblTotalCands = new JLabel("Total Possible Candidates: 0   ");
        m_lblTotalCands.setFont(m_font);
        s = new Double(m_lblTotalCands.getMaximumSize().getWidth()).intValue();
        m_lblTotalCands.setBounds(10,20,s + 5,20);
        pnlStats.add(m_lblTotalCands);
        
        m_lblTotalClose = new JLabel("Total Close Match Candidates: 0   ");
        m_lblTotalClose.setFont(m_font);
        s = new Double(m_lblTotalClose.getMaximumSize().getWidth()).intValue();
        m_lblTotalClose.setBounds(10,40,s + 5,20);
        pnlStats.add(m_lblTotalClose);
        
        m_lblCandCount = new JLabel("Total Returned Candidates: 0   ");
        m_lblCandCount.setFont(m_font);
        s = new Double(m_lblCandCount.getMaximumSize().getWidth()).intValue();
        m_lblCandCount.setBounds(325,20,s + 5,20);
        pnlStats.add(m_lblCandCount);
        
        pane.add(pnlStats);

        JPanel panel = new JPanel();
        panel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        panel.setLayout(null);
        Border etched = BorderFactory.createEtchedBorder();
        panel.setBorder(etched);
        // Bottom strip: y = 650 - 80 = 570, height 50.
        panel.setBounds(0,getHeight()-80,getWidth() - 8,50);

        m_geocodeButton = new JButton("Geocode Address");
        m_geocodeButton.setFont(m_font);
        m_geocodeButton.setMnemonic('A');
        // Buttons run left to right at x = 5, 150, 295, 450 and 535, each 5 pixels after the
        // previous one ends.
        m_geocodeButton.setBounds(5,10, 140,30);
        m_geocodeButton.addActionListener(this);
        panel.add(m_geocodeButton);
        
        m_postalButton = new JButton("Geocode Postal");
        m_postalButton.setFont(m_font);
        m_postalButton.setMnemonic('P');
        m_postalButton.setBounds(150,10, 140,30);
        m_postalButton.addActionListener(this);
        panel.add(m_postalButton);
        
        m_geographicButton = new JButton("Geocode Geography");
        m_geographicButton.setFont(m_font);
        m_geographicButton.setMnemonic('G');
        m_geographicButton.setBounds(295,10, 150,30);
        m_geographicButton.addActionListener(this);
        panel.add(m_geographicButton);
        
        //////////////////////////////////
        //Browse
        /////////////////////////////////
        m_browseButton = new JButton("Browse");
        m_browseButton.setFont(m_font);
        m_browseButton.setMnemonic('B');
        m_browseButton.setBounds(450,10, 80,30);
        m_browseButton.addActionListener(this);
        panel.add(m_browseButton);
        
        m_closeButton = new JButton("Close");
        m_closeButton.setFont(m_font);
        m_closeButton.setMnemonic('C');
        m_closeButton.setBounds(535,10, 85,30);
        m_closeButton.addActionListener(this);
        panel.add(m_closeButton);
        
        // Closing the window ends the JVM, just as the Close button does in actionPerformed.
        addWindowListener(new WindowAdapter()
        {
             public void windowClosing(WindowEvent e)
             {
                System.exit(0);
             }
        });                    

        pane.add(panel);
        // Each call names the component that gets focus on Tab; the chain runs from the postcode
        // field through the preferences, the must-match boxes, the URL and the buttons, and closes
        // back at m_street.
        m_postCode.setNextFocusableComponent(m_town);
        m_town.setNextFocusableComponent(m_province);
        m_province.setNextFocusableComponent(m_closeMatch);
        m_closeMatch.setNextFocusableComponent(m_fallToZip);
        m_fallToZip.setNextFocusableComponent(m_fallToGeo);
        m_fallToGeo.setNextFocusableComponent(m_maxCands);
        m_maxCands.setNextFocusableComponent(m_mmNumber);
        m_mmNumber.setNextFocusableComponent(m_mmStreet);
        m_mmStreet.setNextFocusableComponent(m_mmZip);
        m_mmZip.setNextFocusableComponent(m_mmTown);
        m_mmTown.setNextFocusableComponent(m_mmInput);
        m_mmInput.setNextFocusableComponent(m_mmProvince);
        m_mmProvince.setNextFocusableComponent(m_URL);
        m_URL.setNextFocusableComponent(m_testButton);
        m_testButton.setNextFocusableComponent(m_geocodeButton);
        m_geocodeButton.setNextFocusableComponent(m_postalButton);
        m_postalButton.setNextFocusableComponent(m_geographicButton);
        m_geographicButton.setNextFocusableComponent(m_browseButton);
        m_browseButton.setNextFocusableComponent(m_closeButton);
        m_closeButton.setNextFocusableComponent(m_street);
    }

    /**
     * Finds the clicked button by reference comparison with the fields; only one branch can match
     * a given source. Every handler wraps its failures in MMJE_FIN_SampleException, which is
     * turned into an error dialog here, so a failed request never leaves this method as an
     * exception.
     */
    public void actionPerformed(ActionEvent evt) 
	{
       try
       {
           Object source = evt.getSource();
           
           if (source == m_closeButton)
               System.exit(0);

           if (source == m_geocodeButton)
               geocodeAddress();

           if (source == m_testButton)
               testServer();

           if (source == m_postalButton)
               geocodePostal();
           
           if (source == m_geographicButton)
               geocodeGeographic();
           
           if (source == m_browseButton)
        	   geocodeBrowse();
           
       }
       catch (MMJE_FIN_SampleException mse)
       {
           mse.displayError();
       }
    }
    
    /**
     * Pings the URL currently in the field: true sets the label to VALID, false to INVALID. If the
     * ping throws, the label keeps its previous text and the exception message goes to the dialog.
     */
    private void testServer()
        throws MMJE_FIN_SampleException
    {
        try
        {
            if (MMJClient.ping(m_URL.getText()))
                m_serverAvail.setText("Server: VALID");
            else
                m_serverAvail.setText("Server: INVALID");     
            
            m_serverAvail.updateUI();
        }
        catch (Exception e)
        {
            throw new MMJE_FIN_SampleException(e.getMessage());
        }
    }
    
    /**
     * Full address geocode (mode 0). It validates the form, copies every preference and must-match
     * box into the constraints, clears the table, sends street, post address, town, postcode and
     * country, and fills the table from the response.
     */
    private void geocodeAddress()
        throws MMJE_FIN_SampleException
    {
        try
        {
            //get text controls to be sent to MapMarker server
            //from the UI
            String url = m_URL.getText();
            String street = m_street.getText();
            String town = null;
            String postAddress = null;
            String province = null;
            String postcode = null;
            // postAddress stays null unless m_postaddress has been created.
            if (m_postaddress != null) {
            	postAddress = m_postaddress.getText();
            }
            town = m_town.getText();
            province = m_province.getText();
            postcode = m_postCode.getText();
            
            //validate user input
            if (((postAddress == null) || (postAddress.trim().length() == 0)) &&
            	((town == null) || (town.trim().length() == 0)) && 
            	((postcode == null) || (postcode.trim().length() == 0))) {
                throw new MMJE_FIN_SampleException("Post address/Town/PostCode not given");
            }
            
            if ((url == null) || (url.trim().length() == 0))
                throw new MMJE_FIN_SampleException("URL not given");
            
            if ((street == null) || (street.trim().length() == 0))
                throw new MMJE_FIN_SampleException("Street address not given");
            
            //create our Geocode constraints
            FIN_GeocodeConstraints geoCon = new FIN_GeocodeConstraints();
            
            String maxCands = (String)m_maxCands.getSelectedItem();
            // "ALL" becomes "-1"; any other item is already a number string, so "3" later becomes
            // the Integer 3.
            maxCands = maxCands.equalsIgnoreCase("ALL") ? "-1" : (String)m_maxCands.getSelectedItem();

            geoCon.setMustMatchInput(m_mmInput.isSelected());
            geoCon.setMustMatchAddressNumber(m_mmNumber.isSelected());
            geoCon.setMustMatchMainAddress(m_mmStreet.isSelected());
            geoCon.setMustMatchPostalCode(m_mmZip.isSelected());
            geoCon.setMustMatchArea3(m_mmTown.isSelected());
            geoCon.setMustMatchArea2(m_mmProvince.isSelected());
            // Parsing cannot fail for combo items, since every item other than "ALL" is a digit
            // string.
            geoCon.setMaxCandidates(new Integer(maxCands));
            geoCon.setReturnCloseCandidatesOnly(m_closeMatch.isSelected());
            geoCon.setFallbackToPostal(m_fallToZip.isSelected());
            geoCon.setFallbackToGeographic(m_fallToGeo.isSelected());
            
            // EPSG:4326 is the WGS 84 longitude/latitude system, so candidate locations come back
            // as degrees, which the fill method puts in the Long and Lat columns.
            geoCon.setClientCoordinateSystem("epsg:4326");
            geoCon.setClientLocale(Locale.US);
            // Corner and street offsets are both 7, in metres ("m").
            geoCon.setCornerOffset(7);
            geoCon.setCornerOffsetUnits("m");
            
            geoCon.setStreetOffset(7);
            geoCon.setStreetOffsetUnits("m");
            
            FIN_UserInputAddress inpAddr = new FIN_UserInputAddress();
            ClientGeocodeResponse geoRes = null;
            
            // The table is emptied before the request, so a failed request leaves an empty table
            // while the count labels keep their previous values.
            CandidateTableModel tm = (CandidateTableModel)m_candidates.getModel();
            tm.clearData();
            m_candidates.updateUI();
            
            inpAddr.setStreet(street);
            // Post address is sent only when non-empty. Town and postcode are filtered only on
            // null, so blank strings from the fields are still sent.
            if ((postAddress != null) && (postAddress.length() != 0))
                inpAddr.setPostAddress(postAddress);
            if (town != null)
                inpAddr.setTown(town);
            if (postcode != null)
                inpAddr.setPostcode(postcode);
            inpAddr.setCountry("FIN");
            
            //0 = address geocoding
            geoRes = MMJClient.geocode(0,inpAddr, geoCon,url); 

            // A null response is reported through the same dialog path as a thrown error.
            if (geoRes == null)
                throw new MMJE_FIN_SampleException("Null returned from Geocode Address");
            
            fillTableWithCandidates(geoRes, tm);
            
        }
        catch (Exception e)
        {
            // Also catches the validation exceptions thrown above; rewrapping keeps their message
            // unchanged.
            throw new MMJE_FIN_SampleException(e.getMessage());
        }
    }

    /**
     * Postal geocode (mode 1) using only the postcode field. No input is validated, so a blank
     * postcode or URL goes straight to the client call. Only the input and postcode must-match
     * boxes, the candidate limit and the close-match flag shape the constraints.
     */
    private void geocodePostal()
        throws MMJE_FIN_SampleException
    {
        try
        {
        	//get text controls from the UI to the send to MapMarker server
            String url = m_URL.getText();
            String postcode = m_postCode.getText();
            
            //create our Geocode constraints
            FIN_GeocodeConstraints geoCon = new FIN_GeocodeConstraints();
            
            String maxCands = (String)m_maxCands.getSelectedItem();
            // Same "ALL" to "-1" mapping as in geocodeAddress.
            maxCands = maxCands.equalsIgnoreCase("ALL") ? "-1" : (String)m_maxCands.getSelectedItem();

            geoCon.setMustMatchInput(m_mmInput.isSelected());
            geoCon.setMustMatchPostalCode(m_mmZip.isSelected());
            geoCon.setMaxCandidates(new Integer(maxCands));
            geoCon.setReturnCloseCandidatesOnly(m_closeMatch.isSelected());
            geoCon.setClientCoordinateSystem("epsg:4326");
            geoCon.setClientLocale(Locale.US);
            
            CandidateTableModel tm = (CandidateTableModel)m_candidates.getModel();
            tm.clearData();
            m_candidates.updateUI();
            
            // Only the postcode is sent; street, town and country are left unset on the input
            // address.
            FIN_UserInputAddress inpAddr = new FIN_UserInputAddress();
            if (postcode != null)
                inpAddr.setPostcode(postcode);
            ClientGeocodeResponse geoRes = null;
            
            //1 = postal geocoding
            geoRes = MMJClient.geocode(1, inpAddr, geoCon, url); 
            
            if (geoRes == null)
                throw new MMJE_FIN_SampleException("Null returned from Geocode Address");
            
            fillTableWithCandidates(geoRes, tm);
            
        }
        catch (Exception e)
        {
            throw new MMJE_FIN_SampleException(e.getMessage());
        }        
    }
    
    /**
     * Geographic geocode (mode 4) that sends only the town and does not validate input. Here the
     * town box maps to Area3 and the province box to Area4.
     */
    private void geocodeGeographic()
        throws MMJE_FIN_SampleException
    {
        try
        {
            String url = m_URL.getText();
            String town = m_town.getText();
            String province = m_province.getText();
            
            //create our Geocode constraints
            FIN_GeocodeConstraints geoCon = new FIN_GeocodeConstraints();
            
            String maxCands = (String)m_maxCands.getSelectedItem();
            // Same "ALL" to "-1" mapping as the other geocode methods.
            maxCands = maxCands.equalsIgnoreCase("ALL") ? "-1" : (String)m_maxCands.getSelectedItem();

            geoCon.setMustMatchInput(m_mmInput.isSelected());
            geoCon.setMustMatchArea3(m_mmTown.isSelected());
            geoCon.setMustMatchArea4(m_mmProvince.isSelected());
            geoCon.setMaxCandidates(new Integer(maxCands));
            geoCon.setReturnCloseCandidatesOnly(m_closeMatch.isSelected());
            geoCon.setClientCoordinateSystem("epsg:4326");
            geoCon.setClientLocale(Locale.US);
            
            CandidateTableModel tm = (CandidateTableModel)m_candidates.getModel();
            tm.clearData();
            m_candidates.updateUI();
            
            FIN_UserInputAddress inpAddr = new FIN_UserInputAddress();
            if (town != null)
                inpAddr.setTown(town);
            ClientGeocodeResponse geoRes = null;
            
            //4 = geographic geocoding
            geoRes = MMJClient.geocode(4, inpAddr, geoCon, url); 
            
            if (geoRes == null)
                throw new MMJE_FIN_SampleException("Null returned from Geocode Address");
                   
            fillTableWithCandidates(geoRes, tm);
        }
        catch (Exception e)
        {
            throw new MMJE_FIN_SampleException(e.getMessage());
        }
    }
    
    /**
     * Browse request (mode 6). It uses the same input checks and constraints as geocodeAddress,
     * except that the province box maps to Area4, and it adds a custom flag asking for Area3 data.
     * The response goes to the browse fill method, whose rows carry only street and area fields.
     */
    private void geocodeBrowse() throws MMJE_FIN_SampleException {

    	try
        {
            //get text controls to be sent to MapMarker server
            //from the UI
            String url = m_URL.getText();
            String street = m_street.getText();
            String town = null;
            String postAddress = null;
            String province = null;
            String postcode = null;
            if (m_postaddress != null) {
                        postAddress = m_postaddress.getText();
            }
            town = m_town.getText();
            province = m_province.getText();
            postcode = m_postCode.getText();
            
            //validate user input
            if (((postAddress == null) || (postAddress.trim().length() == 0)) &&
                ((town == null) || (town.trim().length() == 0)) && 
                ((postcode == null) || (postcode.trim().length() == 0))) {
                throw new MMJE_FIN_SampleException("Post address/Town/PostCode not given");
            }
            
            if ((url == null) || (url.trim().length() == 0))
                throw new MMJE_FIN_SampleException("URL not given");
            
            if ((street == null) || (street.trim().length() == 0))
                throw new MMJE_FIN_SampleException("Street address not given");
            
            //create our Geocode constraints
            FIN_GeocodeConstraints geoCon = new FIN_GeocodeConstraints();
            
            String maxCands = (String)m_maxCands.getSelectedItem();
            // "ALL" maps to "-1"; any other item parses directly.
            maxCands = maxCands.equalsIgnoreCase("ALL") ? "-1" : (String)m_maxCands.getSelectedItem();

            geoCon.setMustMatchInput(m_mmInput.isSelected());
            geoCon.setMustMatchAddressNumber(m_mmNumber.isSelected());
            geoCon.setMustMatchMainAddress(m_mmStreet.isSelected());
            geoCon.setMustMatchPostalCode(m_mmZip.isSelected());
            geoCon.setMustMatchArea3(m_mmTown.isSelected());
            geoCon.setMustMatchArea4(m_mmProvince.isSelected());
            geoCon.setMaxCandidates(new Integer(maxCands));
            geoCon.setReturnCloseCandidatesOnly(m_closeMatch.isSelected());
            geoCon.setFallbackToPostal(m_fallToZip.isSelected());
            geoCon.setFallbackToGeographic(m_fallToGeo.isSelected());
            
            geoCon.setClientCoordinateSystem("epsg:4326");
            geoCon.setClientLocale(Locale.US);
            geoCon.setCornerOffset(7);
            geoCon.setCornerOffsetUnits("m");
            
            geoCon.setStreetOffset(7);
            geoCon.setStreetOffsetUnits("m");
            //We want to return the area3 if available
            geoCon.setCustomString("KEY_GEOBASE_FOR_AREA3", new Boolean(true).toString());           
            
            FIN_UserInputAddress inpAddr = new FIN_UserInputAddress();
            ClientGeocodeResponse geoRes = null;
        
            // Cleared before the request, so an error leaves the table empty.
            CandidateTableModel tm = (CandidateTableModel)m_candidates.getModel();
            tm.clearData();
            m_candidates.updateUI();
            inpAddr.setStreet(street);
            // Post address is sent only when non-empty; town and postcode are sent whenever
            // non-null, even if blank.
            if ((postAddress != null) && (postAddress.length() != 0))
                inpAddr.setPostAddress(postAddress);
            if (town != null)
                inpAddr.setTown(town);
            if (postcode != null)
                inpAddr.setPostcode(postcode);
            inpAddr.setCountry("FIN");

            //6 = browse
            geoRes = MMJClient.geocode(6, inpAddr, geoCon,url); 

            if (geoRes == null)
                    throw new MMJE_FIN_SampleException("Null returned from Geocode Address");
            
            fillTableWithCandidatesBrowse(geoRes, tm);
            
        }
        catch (Exception e)
        {
                throw new MMJE_FIN_SampleException(e.getMessage());
        } 
    }
    
    /**
     * For each index from 0 to candidateCount - 1, it wraps candidateAt(i) in a
     * FIN_UserCandidateAddress, builds an 11-entry row in the column order set in
     * CandidateTableModel and appends it. It then writes the returned, possible and close-match
     * totals to the labels. The catch rethrows the same exception, so the caller's wrapping turns
     * it into a dialog.
     */
    private void fillTableWithCandidates(ClientGeocodeResponse cgr, CandidateTableModel tm)
        throws Exception
    {

        try
        {
            FIN_UserCandidateAddress candAddr = null;
            ArrayList data = null;
            int candCount = cgr.candidateCount();
            if (candCount > 0)
            {
                for (int i=0;i<candCount;++i)
                {
                    data = new ArrayList();
                    
                    candAddr = new FIN_UserCandidateAddress(cgr.candidateAt(i));

                    // Turns the boolean into "T" or "F": "true" becomes "TRUE" and then "T".
                    data.add(String.valueOf(candAddr.isCloseMatch()).toUpperCase().substring(0,1));
                    data.add(candAddr.getStreet());
                    data.add(candAddr.getHouseNumber());
                    data.add(candAddr.getPostcode());
                    data.add(candAddr.getLocality());
                    data.add(candAddr.getTown());
                    data.add(candAddr.getKommun());
                    data.add(candAddr.getLän());
                    data.add(candAddr.getPrecisionCode());
                    // Location x goes to the Long column and y to the Lat column, matching the
                    // longitude/latitude order of the requested coordinate system.
                    data.add(String.valueOf(candAddr.getLocation().x));
                    data.add(String.valueOf(candAddr.getLocation().y));

                    tm.addRow(data);
                    // Redraws after each row, because addRow fires no model event.
                    m_candidates.updateUI();
                }
            }
            // Runs even when no candidates come back, so the labels then read 0 for returned
            // candidates alongside the server's totals.
            m_lblCandCount.setText("Total Returned Candidates: " + cgr.candidateCount());
            m_lblTotalCands.setText("Total Possible Candidates: " + cgr.totalPossibleCandidates());
            m_lblTotalClose.setText("Total Close Match Candidates: " + cgr.totalPossibleCloseMatchCandidates());
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Browse rows keep all 11 positions so that entries line up with the columns, but only street,
     * postcode, locality, town, kommune and lääni are filled. Positions 0, 2, 8, 9 and 10 hold
     * null.
     */
    private void fillTableWithCandidatesBrowse(ClientGeocodeResponse cgr, CandidateTableModel tm)
    		throws Exception
    {           
    		try
    		{
    			FIN_UserCandidateAddress candAddr = null;
    			ArrayList data = null;
    			int candCount = cgr.candidateCount();
    			if (candCount > 0)
    			{
                    for (int i=0;i<candCount;++i)
                    {
                        data = new ArrayList();
                    
                        candAddr = new FIN_UserCandidateAddress(cgr.candidateAt(i));

                        data.add(null);//placeholder for close match Y/N
                        // The explicit index equals the list's current size, so this appends.
                        // Removing a placeholder before it would make the index exceed the size
                        // and throw IndexOutOfBoundsException.
                        data.add(1, candAddr.getStreet());
                        data.add(null);//placeholder for the house number
                        
                        data.add(3, candAddr.getPostcode());
                        data.add(4, candAddr.getLocality());
                        data.add(5, candAddr.getTown());
                        data.add(6, candAddr.getKommun());
                        data.add(7, candAddr.getLän());
                        
                        // Three trailing nulls fill ResultCode, Long and Lat, bringing the row to
                        // 11 entries.
                        data.add(null);//place holder for result code
                        data.add(null);//place holder for location
                        data.add(null);
                        
                        tm.addRow(data);
                        m_candidates.updateUI();
                    }
    			}
    			// Counts are reported in the same way as for a normal geocode.
    			m_lblCandCount.setText("Total Returned Candidates: " + cgr.candidateCount());
    			m_lblTotalCands.setText("Total Possible Candidates: " + cgr.totalPossibleCandidates());
    			m_lblTotalClose.setText("Total Close Match Candidates: " + cgr.totalPossibleCloseMatchCandidates());
                    
    		}
    		catch (Exception e)
    		{
    			throw e;
    		}
    }

    /**
     * Builds the frame, which lays itself out in its constructor, and shows it; the process ends
     * through System.exit from the Close button or the window's close event.
     */
    public static void main(String[] args)
    {
        final MMJE_FIN_Sample mmjs = new MMJE_FIN_Sample();
        mmjs.show();
    }
}
