/*
 * Builds a Swing window that collects a street, postcode, town and country (CHE or LIE), turns the
 * preference and must-match check boxes into a CHE_GeocodeConstraints, and sends it with a
 * CHE_UserInputAddress to the server URL through MMJClient. The constructor must run init before
 * loadComponents, because the layout reads the frame size and font set there. It then replaces the
 * built-in URL with connectionUrl from mmjsample.properties when that value is found. Every button
 * reaches actionPerformed, which dispatches to a ping or to one of four request methods. Those
 * methods clear the shared CandidateTableModel, call MMJClient.geocode with a type number, and
 * pass the response to one of two fill methods that append rows and update the three statistics
 * labels; failures are wrapped in MMJE_CHE_SampleException and shown as an error dialog.
 */
import com.zalberio.mapmarker.CHE.CHE_GeocodeConstraints;
import com.zalberio.mapmarker.CHE.CHE_UserCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_UserInputAddress;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.MMJClient;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

/**
 * This sample illustrates:<BR>
 * - Creating a CHE_UserInputAddress object<BR>
 * - Creating a CHE_GeocodeConstraints object<BR>
 * - Sending a CHE_UserInputAddress object with a CHE_GeocodeConstraints
 *	 object to the MapMarker server<BR>
 * - Populating a JTable with the CHE_UserCandidateAddress returned from the
 *	 MapMarker server<BR>
 */
public class MMJE_CHE_Sample
	extends JFrame
	implements ActionListener
{
	// Frame Title
	private final String    TITLE
			= "MapMarker Switzerland/ Liechtenstein Server 4.0";
	// Frame Size
	private final Dimension SIZE = new Dimension( 800, 650 );
	// street address
	private JTextField m_street     = null;
	// Town
	private JTextField m_town       = null;
	// coutnry
	private JComboBox  m_country    = null;
	// post code
	private JTextField m_postCode   = null;
	// post address
	private JTextField m_postaddress= null;
	// MapMarker server URL
	private JTextField m_URL        = null;
	// close button
	private JButton    m_closeButton = null;
	// geocode button
	private JButton    m_geocodeButton = null;
	// geocode postcode button
	private JButton    m_postalButton = null;
	// test button
	private JButton    m_testButton = null;
	// geographic button
	private JButton    m_geographicButton = null;
        // browse button
	private JButton    m_browseButton = null;
	// checkbox close match
	private JCheckBox  m_closeMatch = null;
	// checkbox MM address number
	private JCheckBox  m_mmNumber   = null;
	// checkbox MM street
	private JCheckBox  m_mmStreet   = null;
	// checkBox MM Zip
	private JCheckBox  m_mmZip      = null;
	// checkbox MM Town
	private JCheckBox  m_mmTown     = null;
	// checkbox MM Input
	private JCheckBox  m_mmInput    = null;
	// checkBox fall to zip
	private JCheckBox  m_fallToZip  = null;
	// checkBox fall to geo
	private JCheckBox  m_fallToGeo  = null;
	// combobox to hold possible number of candidate to be returned
	private JComboBox  m_maxCands   = null;
	// JTable for displaying candidate(s) geocoded
	private JTable     m_candidates = null;

	/**
	 * Shows the outcome of the last Test press: it starts as "Server: UNKNOWN" and testServer
	 * replaces it with VALID or INVALID; the geocode buttons never change it.
	 */
	private JLabel     m_serverAvail  = null;
	// label for number of candidates
	private JLabel     m_lblCandCount = null;
	// label for total number of possible candidates
	private JLabel     m_lblTotalCands= null;
	// label for total number of close match possible candidates
	private JLabel     m_lblTotalClose= null;

	// font used for components that show text on the GUI
	private Font       m_font         = null;

	/**
	 * Checked Exception
	 */
	class MMJE_CHE_SampleException extends Exception{

		/**
		 * default constructor
		 */
		MMJE_CHE_SampleException(){
			super();
		}

		/**
		 * constructor with string for exception detailed message
		 */
		MMJE_CHE_SampleException( String msg ){
			// The message given here is what displayError shows, and the geocode methods build it
			// from the caught exception's getMessage, so validation texts such as "URL not given"
			// reach the dialog as written.
			super( msg );
		}

		/**
		 * displays exception message in message box
		 */
		void displayError(){
			// display error message in message box
			JOptionPane.showMessageDialog(
				null, this.getMessage(),
				"Application Error", JOptionPane.ERROR_MESSAGE );
		}
	}
	/**
	 * meant for populating the table data with geocoding results
	 */
	class CandidateTableModel
		extends AbstractTableModel
	{
		// column
		private ArrayList m_columnList = new ArrayList();
		// data
		private ArrayList m_data = new ArrayList();

		/**
		 * constructor
		 */
		CandidateTableModel(){
			// Column order here is the contract with both fill methods: each row list they build
			// holds its values at the same positions, with index 0 the close-match flag and index
			// 11 the country, 12 columns in all.
			m_columnList.add( "CloseMatch" );
			m_columnList.add( "Street" );
			m_columnList.add( "HNR" );
			m_columnList.add( "PostCode" );
			m_columnList.add( "Locality" );
			m_columnList.add( "Town" );
			m_columnList.add( "Province" );
			m_columnList.add( "Region" );
			m_columnList.add( "ResultCode" );
			m_columnList.add( "Long" );
			m_columnList.add( "Lat" );
			m_columnList.add( "Country" );
		}

		/**
		 * returns string representation of column given, if exists
		 */
		public String getColumnName( int i ){
			// i comes from the JTable and lies in 0..11; an index outside that range would make
			// ArrayList.get throw.
			return (String)m_columnList.get( i );
		}

		/**
		 * returns row count of the table
		 */
		public int getRowCount(){
			// Counts one row per list handed to addRow; clearData empties it, so the table shows 0
			// rows from the moment a request starts until its response is filled in.
			return m_data.size();
		}

		/**
		 * returns column count of the table
		 */
		public int getColumnCount(){
			if( m_columnList == null )
				return 0;
			return m_columnList.size();
		}

		/**
		 * adds a row to the table
		 *
		 * @param rowData value
		 */
		public void addRow( ArrayList rowData ){
			// The row list is stored as given and no table-model event is fired, so callers follow
			// each addRow or clearData with m_candidates.updateUI() to get the view redrawn.
			if( m_data != null )
				m_data.add( rowData );
		}

		/**
		 * removes all rows from the table
		 */
		public void clearData(){
			m_data.clear();
		}
		/**
		 * returns the object at specific row and column location
		 */
		public Object getValueAt( int r, int c ){
			// Lookups return a value instead of throwing: a row index past the end, a null row, or
			// a row shorter than c gives "", e.g. getValueAt(0, 12) on a 12-element row returns
			// "". Null cells stored by the browse fill method come back as null, not "".
			if( m_data == null )
				return null;
			if( m_data.size() <= r )
				return "";
			ArrayList element = (ArrayList)m_data.get( r );
			if( element == null )
				return "";
			if( element.size() <= c )
				return "";
			return element.get( c );
		}
	}
	/**
	 * default constructor
	 */
	public MMJE_CHE_Sample(){
		// Must come before loadComponents: the layout reads getWidth() and getHeight(), which are
		// 800 and 650 only after init's setSize, and every label uses the m_font created there.
		init();

		String urlString = null;
		Properties p = new Properties();
		try{
			// Looked up on the system class path; a missing file or a read failure lands in the
			// catch below, prints one line and leaves urlString null.
			InputStream stream = ClassLoader.getSystemResourceAsStream( "mmjsample.properties" );
			if( stream == null )
				throw new IOException( "mmjsample.properties not found" );
			DataInputStream dis = new DataInputStream( stream );
			try{
				p.load( dis );
				urlString = p.getProperty( "connectionUrl" );
			}finally{
				// Closing the wrapper in finally also closes the underlying resource stream,
				// whether or not load succeeded.
				dis.close();
			}
		}catch( IOException ioe ){
			System.out.println( "unable to load mmjsample.properties file." );
		}
		// The components exist only after this call, so the configured URL can be put into m_URL
		// only afterwards.
		loadComponents();
		// keep the default URL when none is configured
		if( urlString != null )
			m_URL.setText( urlString );
	}

	/**
	 * perform initiaization
	 */
	private void init(){
		// With a null layout every component below is placed by explicit setBounds pixel
		// coordinates, and many positions are derived from a neighbour's bounds, so moving one
		// component shifts those computed from it.
		this.getContentPane().setLayout( null );

		this.setTitle( TITLE );
		this.setSize( SIZE );
		this.setResizable( true );
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim2 = this.getSize();
		// Centres the window on screen: on a 1920x1080 screen the 800x650 frame lands at (960-400,
		// 540-325) = (560, 215).
		this.setLocation( (dim.width/2 - dim2.width/2),
				(dim.height/2 - dim2.height/2) );
		m_font = new Font( "System", Font.PLAIN, 12 );
	}

	/**
	 * loads the GUI components
	 */
	private void loadComponents(){
		Container    pane = this.getContentPane();
		Border       etched;
		JLabel       lblStreet     = null;
		JLabel       lblPostcode   = null;
		JLabel       lblTown       = null;
		JLabel       countryLabel  = null;

		//---------------- Labels on left side of screen -------------------
		// street
		lblStreet   = new JLabel( "Street Address Line:" );
		lblStreet.setFont( m_font );
		// Each label's width is taken from its maximum size so that its text fits; the height is
		// fixed at 20 pixels.
		int maxSize = new Double( lblStreet.getMaximumSize().getWidth() ).intValue();
		lblStreet.setBounds( 5, 1, maxSize, 20 );
		int ht = lblStreet.getHeight();
		pane.add( lblStreet );

		// street
		m_street   = new JTextField( "", 15 );
		// Each field sits directly under its label and each label under the previous field: street
		// label y=1, street field y=20, postcode label 40, field 60, town label 80, field 100,
		// country label 120, field 140.
		m_street.setBounds( 5, (0 + ht), 200, 20 );
		pane.add( m_street );
		// Postcode
		lblPostcode = new JLabel( "Postcode:" );
		lblPostcode.setFont( m_font );
		maxSize = new Double( lblPostcode.getMaximumSize().getWidth() ).intValue();
		lblPostcode.setBounds( 5, ( m_street.getY() + m_street.getHeight() ), maxSize, 20 );
		ht = lblPostcode.getHeight();
		pane.add( lblPostcode );

		// Postcode
		m_postCode = new JTextField( "", 15 );
		m_postCode.setBounds( 5, (ht + (m_street.getY() + m_street.getHeight())), 200, 20 );
		pane.add( m_postCode );

		// Town
		lblTown     = new JLabel( "Town:" );
		lblTown.setFont( m_font );
		maxSize = new Double( lblTown.getMaximumSize().getWidth() ).intValue();
                lblTown.setBounds( 5, ( m_postCode.getY() + m_postCode.getHeight() ), maxSize, 20 );

		ht = lblTown.getHeight();
		pane.add( lblTown );

		// Town
		m_town     = new JTextField( "", 15 );
		m_town.setBounds( 5, (ht + (m_postCode.getY() + m_postCode.getHeight())), 200, 20 );
		pane.add( m_town );

		// Coutnry
		countryLabel = new JLabel( "Country:" );
		countryLabel.setFont( m_font );
		maxSize = new Double( countryLabel.getMaximumSize().getWidth() ).intValue();

		countryLabel.setBounds( 5, ( m_town.getY() + m_town.getHeight() ), maxSize, 20 );
		ht = countryLabel.getHeight();
		pane.add( countryLabel );

		// Country
		m_country = new JComboBox( new String[] { "CHE", "LIE" } );
                m_country.setBackground( Color.WHITE );
		m_country.setBounds( 5, (ht + (m_town.getY() + m_town.getHeight())), 200, 20 );
		pane.add( m_country );

		//---------------- PanelPrefs ---------------------------------------
		JPanel         pnlPref     = new JPanel();
		pnlPref.setLayout( null );
		Border         etchedPref  = BorderFactory.createTitledBorder( "Preferences" );
		pnlPref.setBorder( etchedPref );
		// The Preferences panel takes the right half: with the 800-pixel frame it starts at x=400
		// and is 392 wide and 120 high.
		pnlPref.setBounds( (getWidth()/2), 5, (getWidth()/2-8), 120 );

		m_closeMatch = new JCheckBox( "Close Match Only", false );
		m_closeMatch.setFont( m_font );
		maxSize = new Double( m_closeMatch.getMaximumSize().getWidth() ).intValue();
		m_closeMatch.setBounds( 20, 12, maxSize, 20 );
		pnlPref.add( m_closeMatch );

		m_fallToZip = new JCheckBox( "Fall Back to Postal Code", false );
		m_fallToZip.setFont( m_font );
		maxSize = new Double( m_fallToZip.getMaximumSize().getWidth() ).intValue();
		m_fallToZip.setBounds( 20, 31, maxSize, 20 );
		pnlPref.add( m_fallToZip );

		m_fallToGeo = new JCheckBox( "Fall Back to Geographic Area", false );
		m_fallToGeo.setFont( m_font );
		maxSize = new Double( m_fallToGeo.getMaximumSize().getWidth() ).intValue();
		m_fallToGeo.setBounds( 20, 50, maxSize, 20 );
		pnlPref.add( m_fallToGeo );

		// Max Candidates to be returned based on how
		// many does user want to be returned
		JLabel lblMaxCands = new JLabel( "Max Candidates:" );
		lblMaxCands.setFont( m_font );
		maxSize = new Double( lblMaxCands.getMaximumSize().getWidth() ).intValue();
		lblMaxCands.setBounds( 20, 89, maxSize, 20 );
		pnlPref.add( lblMaxCands );

		m_maxCands = new JComboBox();
		//Put in ALL; allows user to select to get service to return all
		//candidates available based on constraints given to geocode with.
		m_maxCands.addItem( "ALL" );
		// The items are "ALL" at index 0 followed by "1" to "50", so each list index equals the
		// candidate count it shows.
		for( int i = 0; i < 50; i++ ){
			m_maxCands.addItem( String.valueOf( i+1 ) );
		}
		// Index 3 is "3", so three candidates are requested unless the user picks another value.
		m_maxCands.setSelectedIndex( 3 );
		m_maxCands.setBounds( (lblMaxCands.getX()+lblMaxCands.getWidth() + 5), 89, 50, 20 );
		pnlPref.add( m_maxCands );

		pane.add( pnlPref );
		//------------pnlMustMatch------------------------------------
		JPanel  pnlMustMatch    = new JPanel();
		pnlMustMatch.setLayout( null );
		Border  bdrMustMatch    = BorderFactory.createTitledBorder( "Must Match Options" );
		pnlMustMatch.setBorder( bdrMustMatch );
		// Stacked under the Preferences panel: y = 120 + 5 = 125 and height 70, so it ends at
		// y=195.
		pnlMustMatch.setBounds( (getWidth()/2), (pnlPref.getHeight()+5), (getWidth()/2-8), 70 );

		m_mmNumber = new JCheckBox( "Number", false );
		m_mmNumber.setFont( m_font );
		maxSize = new Double( m_mmNumber.getMaximumSize().getWidth() ).intValue();
		m_mmNumber.setBounds( 20, 20, maxSize, 20 );
		pnlMustMatch.add( m_mmNumber );

		// Street and Town start checked; Number, PostCode and Input start unchecked, so a first
		// address request requires street and town matches.
		m_mmStreet = new JCheckBox( "Street", true );
		m_mmStreet.setFont( m_font );
		maxSize = new Double( m_mmStreet.getMaximumSize().getWidth() ).intValue();
		m_mmStreet.setBounds( 20, 40, maxSize, 20 );
		pnlMustMatch.add( m_mmStreet );

		m_mmZip = new JCheckBox( "PostCode", false );
		m_mmZip.setFont( m_font );
		maxSize = new Double( m_mmZip.getMaximumSize().getWidth() ).intValue();
		m_mmZip.setBounds( 100, 20, maxSize, 20 );
		pnlMustMatch.add( m_mmZip );

		m_mmTown = new JCheckBox( "Town", true );
		m_mmTown.setFont( m_font );
		maxSize = new Double( m_mmTown.getMaximumSize().getWidth() ).intValue();
		m_mmTown.setBounds( 100, 40, maxSize, 20 );
		pnlMustMatch.add( m_mmTown );

		m_mmInput = new JCheckBox( "Input", false );
		m_mmInput.setFont( m_font );
		maxSize = new Double( m_mmInput.getMaximumSize().getWidth() ).intValue();
		m_mmInput.setBounds( 175, 20, maxSize, 20 );
		pnlMustMatch.add( m_mmInput );

		pane.add( pnlMustMatch );
		//------------------ MapMarker Settings ----------------------------
		// URL - MapMarker server
		JPanel  pnlURL      = new JPanel();
		pnlURL.setLayout( null );
		Border  bdrURL      = BorderFactory.createTitledBorder( "MapMarker Server URL" );
		pnlURL.setBorder( bdrURL );
		// y is 125 + 70 + 50 = 245, leaving a 50 pixel gap under the Must Match panel.
		pnlURL.setBounds( 0, (pnlMustMatch.getY() + pnlMustMatch.getHeight() + 50),
			getWidth()-8, 75 );

		// Built-in server address; the constructor replaces this text once loadComponents returns
		// if a connectionUrl value was read.
		m_URL = new JTextField( "http://localhost:8080/mapmarker20/servlet/mapmarker", 15 );
		m_URL.setBounds( 5, 20, ( pnlURL.getWidth() - 8 ), 20 );
		pnlURL.add( m_URL );

		m_serverAvail = new JLabel( "Server: UNKNOWN" );
		m_serverAvail.setFont( m_font );
		maxSize = new Double( m_serverAvail.getMaximumSize().getWidth() ).intValue();
		m_serverAvail.setBounds( 5, 50, maxSize, 20 );
		pnlURL.add( m_serverAvail );

		// test button
		m_testButton = new JButton( "Test" );
		m_testButton.setHorizontalAlignment( SwingConstants.CENTER );
		m_testButton.setFont( m_font );
		m_testButton.setMnemonic( 'T' );
		// Kept near the right edge of the URL panel: with the panel 792 wide the button starts at
		// x=692.
		m_testButton.setBounds( ( pnlURL.getWidth() - 100 ), 45, 80, 25 );
		m_testButton.addActionListener( this );
		m_testButton.setEnabled( true );
		pnlURL.add( m_testButton );

		pane.add( pnlURL );

		//------------------- JTable for displaying candidates geocoded.
		JPanel  pnlCand     = new JPanel();
		pnlCand.setLayout( new BorderLayout() );
		Border bdrCand      = BorderFactory.createTitledBorder( "Candidates" );
		pnlCand.setBorder( bdrCand );
		// y is 245 + 75 = 320, directly under the URL panel; it ends at y=500, where the
		// statistics panel starts.
		pnlCand.setBounds( 0, ( pnlURL.getY() + pnlURL.getHeight() ),
			(getWidth() - 8), 180 );

		CandidateTableModel model = new CandidateTableModel();
		m_candidates    = new JTable( model );
		// With auto-resize off each column keeps its default width of 75 pixels instead of being
		// squeezed into the panel, so the 12 columns need 900 pixels and scroll horizontally
		// inside the scroll pane.
		m_candidates.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		m_candidates.updateUI();

		//  Add the column headers.
		pnlCand.add( m_candidates.getTableHeader(), BorderLayout.NORTH );
		JScrollPane scrollPane = new JScrollPane( m_candidates );
		pnlCand.add( scrollPane, BorderLayout.CENTER );
		pane.add( pnlCand );

		//----------------------- CandidateStats ----------------------------
		JPanel  pnlStats    = new JPanel();
		pnlStats.setLayout( null );
		Border  bdrStats    = BorderFactory.createTitledBorder( "Candidates Statistics" );
		pnlStats.setBorder( bdrStats );
		// Fixed y=500, which is where the candidates panel ends (320 + 180).
		pnlStats.setBounds( 0,  500, ( getWidth() - 8 ), 75 );

		//total candidates
		m_lblTotalCands = new JLabel( "Total Possible Candidates: 0   " );
		m_lblTotalCands.setFont( m_font );
		maxSize = new Double( m_lblTotalCands.getMaximumSize().getWidth() ).intValue();
		m_lblTotalCands.setBounds( 10, 20, (maxSize + 5), 20 );
		pnlStats.add( m_lblTotalCands );

		m_lblTotalClose = new JLabel( "Total Close Match Candidates: 0   " );
		m_lblTotalClose.setFont( m_font );
		maxSize = new Double( m_lblTotalClose.getMaximumSize().getWidth() ).intValue();
		m_lblTotalClose.setBounds( 10, 40, (maxSize + 5), 20 );
		pnlStats.add( m_lblTotalClose );

		m_lblCandCount = new JLabel( "Total Returned Candidates: 0   " );
		m_lblCandCount.setFont( m_font );
		maxSize = new Double( m_lblCandCount.getMaximumSize().getWidth() ).intValue();
		// The returned-count label forms a second column at x=325, level with the total-possible
		// label.
		m_lblCandCount.setBounds( 325, 20, (maxSize + 5), 20 );
		pnlStats.add( m_lblCandCount );

		pane.add( pnlStats );
		//--------------- Buttons ------------------------------------------
		JPanel  panel       = new JPanel();
		panel.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
		panel.setLayout( null );
		etched = BorderFactory.createEtchedBorder();
		panel.setBorder( etched );
		// The button strip is anchored to the frame bottom: 650 - 80 = 570, 50 pixels high.
		panel.setBounds( 0, ( getHeight() - 80 ), ( getWidth() - 8 ), 50 );

		// geocode button
		m_geocodeButton = new JButton( "Geocode Address" );
		m_geocodeButton.setFont( m_font );
		m_geocodeButton.setMnemonic( 'A' );
		// Buttons run left to right with 5-pixel gaps: 5..145, 150..290, 295..445, 450..530 and
		// 535..620.
		m_geocodeButton.setBounds( 5, 10, 140, 30 );
		m_geocodeButton.addActionListener( this );
		panel.add( m_geocodeButton );

                // geocode postal button
		m_postalButton = new JButton( "Geocode Postal" );
		m_postalButton.setFont( m_font );
		m_postalButton.setMnemonic( 'P' );
		m_postalButton.setBounds( 150, 10, 140, 30 );
		m_postalButton.addActionListener( this );
		panel.add( m_postalButton );

		// geocode geography button
		m_geographicButton = new JButton( "Geocode Geography" );
		m_geographicButton.setFont( m_font );
		m_geographicButton.setMnemonic( 'G' );
		m_geographicButton.setBounds( 295, 10, 150, 30 );
		m_geographicButton.addActionListener( this );
		panel.add( m_geographicButton );

                // browse button
		m_browseButton = new JButton( "Browse" );
		m_browseButton.setFont( m_font );
		m_browseButton.setMnemonic( 'B' );
		m_browseButton.setBounds( 450, 10, 80, 30 );
		m_browseButton.addActionListener( this );
		panel.add( m_browseButton );

		// close button
		m_closeButton = new JButton( "Close" );
		m_closeButton.setFont( m_font );
		m_closeButton.setMnemonic( 'C' );
		m_closeButton.setBounds( 535, 10, 85, 30 );
		m_closeButton.addActionListener( this );
		panel.add( m_closeButton );

		// Closing the window ends the JVM, the same as pressing Close.
		this.addWindowListener(
			new WindowAdapter(){
				public void windowClosing( WindowEvent e ){
					System.exit( 0 );
				}
			}
		);
		pane.add( panel );

		// set the next focus component
		m_postCode.setNextFocusableComponent( m_town );
		// The explicit chain runs postcode, town, then straight to Close Match, so the country box
		// is left out; it ends with Close pointing back to the street field, which itself gets no
		// explicit successor.
		m_town.setNextFocusableComponent( m_closeMatch );
		m_closeMatch.setNextFocusableComponent( m_fallToZip );
		m_fallToZip.setNextFocusableComponent( m_fallToGeo );
		m_fallToGeo.setNextFocusableComponent( m_maxCands );
		m_maxCands.setNextFocusableComponent( m_mmNumber );
		m_mmNumber.setNextFocusableComponent( m_mmStreet );
		m_mmStreet.setNextFocusableComponent( m_mmZip );
		m_mmZip.setNextFocusableComponent( m_mmTown );
		m_mmTown.setNextFocusableComponent( m_mmInput );
		m_mmInput.setNextFocusableComponent( m_URL );
		m_URL.setNextFocusableComponent( m_testButton );
		m_testButton.setNextFocusableComponent( m_geocodeButton );
		m_geocodeButton.setNextFocusableComponent( m_postalButton );
		m_postalButton.setNextFocusableComponent( m_geographicButton );
		m_geographicButton.setNextFocusableComponent( m_browseButton );
		m_browseButton.setNextFocusableComponent( m_closeButton );
		m_closeButton.setNextFocusableComponent( m_street );
	}

	/**
	 * Applies actions to correct components
	 *
	 * @param evt action event
	 */
	public void actionPerformed( ActionEvent evt ){
		// determine which component actionPerformed to
		try{
			// The checks are separate ifs, not else-if; since a source can match at most one
			// button only one handler runs, and Close exits before any later test.
			Object source = evt.getSource();
			if( source == m_closeButton )
				System.exit( 0 );
			if( source == m_geocodeButton )
				geocodeAddress();
			if( source == m_testButton )
				testServer();
                        if( source == m_postalButton )
				geocodePostal();
                        if( source == m_geographicButton )
				geocodeGeographic();
                        if( source == m_browseButton )
				geocodeBrowse();
		}catch( MMJE_CHE_SampleException  mse ){
			// Any failure from the handlers, including server or client errors rewrapped by the
			// geocode methods, ends here as a modal dialog while the frame stays open.
			mse.displayError();
		}
	}

	// Check the server if it is valid or not
	private void testServer() throws MMJE_CHE_SampleException{
		try{
			// The boolean from ping picks the label text; if ping throws instead, the label keeps
			// its previous text and the exception's message is shown as an error.
			if( MMJClient.ping( m_URL.getText() ) )
				m_serverAvail.setText( "Server: VALID" );
			else
				m_serverAvail.setText( "Server: INVALID" );
			m_serverAvail.updateUI();
		}catch( Exception e ){
			throw new MMJE_CHE_SampleException( e.getMessage() );
		}
	}

	/**
	 * Geocode the street address entered by the user into the utility
	 */
	private void geocodeAddress() throws MMJE_CHE_SampleException{

		try{
			//------------------ get the parameters entered by user
			String                  url         = m_URL.getText();
			String                  street      = m_street.getText();
			String                  town        = null;
			String                  postAddress = null;
			String                  province    = null;
			String                  postcode    = null;
			String                  country     = null;
			if( m_postaddress != null )
				postAddress = m_postaddress.getText();
			town        = m_town.getText();
			postcode = m_postCode.getText();
			country = ( String )m_country.getSelectedItem();

			// Check order decides which message appears: with town and postcode blank the area
			// message wins even when the URL and street are also blank, then the URL is checked,
			// then the street.
			if( ( postAddress == null || postAddress.trim().length() == 0 ) &&
			    ( town == null || town.trim().length() == 0 ) &&
			    ( postcode == null || postcode.trim().length() == 0 ) )
				throw new MMJE_CHE_SampleException( "Post address/Town/PostCode not given" );
			if( url == null || url.trim().length() == 0 )
				throw new MMJE_CHE_SampleException( "URL not given" );
			if( street == null || street.trim().length() == 0 )
				throw new MMJE_CHE_SampleException( "Street address not given" );

			// ---------------- build Geocode Constraints object
			CHE_GeocodeConstraints geoCon = new CHE_GeocodeConstraints();

			String maxCands = ( String )m_maxCands.getSelectedItem();
			// "ALL" becomes "-1"; every other item is a digit string from 1 to 50, so the new
			// Integer below always parses.
			maxCands = maxCands.equalsIgnoreCase( "ALL" ) ? "-1" : ( String )m_maxCands.getSelectedItem();

			// data is entered properly
			geoCon.setMustMatchInput( m_mmInput.isSelected() );
			geoCon.setMustMatchAddressNumber( m_mmNumber.isSelected() );
			geoCon.setMustMatchMainAddress( m_mmStreet.isSelected() );
			geoCon.setMustMatchPostalCode( m_mmZip.isSelected() );
			geoCon.setMustMatchArea3( m_mmTown.isSelected() );
			geoCon.setMaxCandidates( new Integer( maxCands ) );
			geoCon.setReturnCloseCandidatesOnly( m_closeMatch.isSelected() );
			geoCon.setFallbackToPostal( m_fallToZip.isSelected() );
			geoCon.setFallbackToGeographic( m_fallToGeo.isSelected() );

			// Return values in lat/lon ( world )
			geoCon.setClientCoordinateSystem( "epsg:4326" );
			geoCon.setClientLocale( Locale.US );

			//----------------- build UserInputAddress object
			CHE_UserInputAddress    inpAddr;
			ClientGeocodeResponse   geoRes      = null;

			// Corner and street offsets, both 7.0 in unit "m", are set only for address and browse
			// requests; the postal and geographic requests leave them at the constraint object's
			// defaults.
			geoCon.setCornerOffset( 7.0 );
			geoCon.setCornerOffsetUnits( "m" );
			geoCon.setStreetOffset( 7.0 );
			geoCon.setStreetOffsetUnits( "m" );

			inpAddr = new CHE_UserInputAddress( country );
			//------------------- send UserInputAddress object and geocode constraints
			// to the utility url
			CandidateTableModel tm  = ( CandidateTableModel )m_candidates.getModel();
			// remove the previous data
			tm.clearData();
			// The table is emptied before the request goes out, so a failed request leaves an
			// empty table while the three statistics labels keep the previous counts, since only
			// the fill methods update them.
			m_candidates.updateUI();

			inpAddr.setStreet( street );

			if( postAddress != null && postAddress.length() != 0 )
				inpAddr.setPostAddress( postAddress );
			if( town != null )
				inpAddr.setTown( town );
			if( postcode != null )
				inpAddr.setPostcode( postcode );
			if( province != null )
				inpAddr.setProvince( province );
			inpAddr.setCountry( country );


			// geocode type 0: address
			geoRes = com.zalberio.mapmarker.user.MMJClient.geocode( 0, inpAddr, geoCon, url );

			if( geoRes == null )
				throw new MMJE_CHE_SampleException( "Null returned from Geocode Address" );
			else
				fillTableWithCandidates( geoRes, tm );
		}catch( Exception e ){
			// Catches everything, including the MMJE_CHE_SampleException thrown by the checks
			// above, and throws a new one with the same message, so actionPerformed handles a
			// single exception type.
			throw new MMJE_CHE_SampleException( e.getMessage() );
		}
	}

        /**
         * Geocode the postal code entered by the user into the utility
         */
	private void geocodePostal() throws MMJE_CHE_SampleException{

		try{
			//------------------ get the parameters entered by user
			String                  url         = m_URL.getText();
			// Unlike geocodeAddress, nothing is checked here: a blank URL or postcode is sent as
			// entered and any problem surfaces as the thrown exception's message.
			String                  postcode    = m_postCode.getText();
			String                  country     = ( String )m_country.getSelectedItem();

                        // ---------------- build Geocode Constraints object
			CHE_GeocodeConstraints geoCon = new CHE_GeocodeConstraints();

			String maxCands = ( String )m_maxCands.getSelectedItem();
			maxCands = maxCands.equalsIgnoreCase( "ALL" ) ? "-1" : ( String )m_maxCands.getSelectedItem();

			// Only the Input and PostCode must-match flags, the max-candidate choice and Close
			// Match Only are taken from the form; Number, Street, Town and both fall-back boxes
			// have no effect on postal requests.
			geoCon.setMustMatchInput( m_mmInput.isSelected() );

			geoCon.setMustMatchPostalCode( m_mmZip.isSelected() );

			geoCon.setMaxCandidates( new Integer( maxCands ) );
			geoCon.setReturnCloseCandidatesOnly( m_closeMatch.isSelected() );

			// Return values in lat/lon ( world )
			geoCon.setClientCoordinateSystem( "epsg:4326" );
			geoCon.setClientLocale( Locale.US );

			//----------------- build UserInputAddress object
			CHE_UserInputAddress    inpAddr;
			ClientGeocodeResponse   geoRes      = null;

			//------------------- send UserInputAddress object and geocode constraints
			// to the utility url
			CandidateTableModel tm  = ( CandidateTableModel )m_candidates.getModel();
			// remove the previous data
			tm.clearData();
			m_candidates.updateUI();

			// Only the postcode goes on the input address; street and town are not sent.
			inpAddr = new CHE_UserInputAddress( country );
			if( postcode != null )
				inpAddr.setPostcode( postcode );

			// geocode type 1: postal
			geoRes = com.zalberio.mapmarker.user.MMJClient.geocode( 1, inpAddr, geoCon, url );

			// The null-response text says "Geocode Address" here too, so the dialog does not tell
			// which request type returned null.
			if( geoRes == null )
				throw new MMJE_CHE_SampleException( "Null returned from Geocode Address" );
			else
				fillTableWithCandidates( geoRes, tm );
		}catch( Exception e ){
			throw new MMJE_CHE_SampleException( e.getMessage() );
		}
	}

	/**
         * Geocode the town entered by the user into the utility
         */
	private void geocodeGeographic() throws MMJE_CHE_SampleException{

		try{
			//------------------ get the parameters entered by user
			String                  url         = m_URL.getText();
			// As in geocodePostal there are no checks; the town text is sent even when blank.
			String                  town        = m_town.getText();
			String                  country     = ( String )m_country.getSelectedItem();

                        // ---------------- build Geocode Constraints object
			CHE_GeocodeConstraints geoCon = new CHE_GeocodeConstraints();

			String maxCands = ( String )m_maxCands.getSelectedItem();
			maxCands = maxCands.equalsIgnoreCase( "ALL" ) ? "-1" : ( String )m_maxCands.getSelectedItem();

			// Only the Input and Town must-match flags are applied, with the Town box driving the
			// Area3 constraint.
			geoCon.setMustMatchInput( m_mmInput.isSelected() );

			geoCon.setMustMatchArea3( m_mmTown.isSelected() );

			geoCon.setMaxCandidates( new Integer( maxCands ) );
			geoCon.setReturnCloseCandidatesOnly( m_closeMatch.isSelected() );

			// Return values in lat/lon ( world )
			geoCon.setClientCoordinateSystem( "epsg:4326" );
			geoCon.setClientLocale( Locale.US );

			//----------------- build UserInputAddress object
			CHE_UserInputAddress    inpAddr;
			ClientGeocodeResponse   geoRes      = null;

			//------------------- send UserInputAddress object and geocode constraints
			// to the utility url
			CandidateTableModel tm  = ( CandidateTableModel )m_candidates.getModel();
			// remove the previous data
			tm.clearData();
			m_candidates.updateUI();

			inpAddr = new CHE_UserInputAddress( country );
			// Only the town goes on the input address.
			if( town != null )
				inpAddr.setTown( town );

			// geocode type 4: geographic
			geoRes = com.zalberio.mapmarker.user.MMJClient.geocode( 4, inpAddr, geoCon, url );

			if( geoRes == null )
				throw new MMJE_CHE_SampleException( "Null returned from Geocode Address" );
			else
				fillTableWithCandidates( geoRes, tm );
		}catch( Exception e ){
			throw new MMJE_CHE_SampleException( e.getMessage() );
		}
	}
        /**
	 * Browse the street address entered by the user into the utility
	 */
	private void geocodeBrowse() throws MMJE_CHE_SampleException{

		try{
			//------------------ get the parameters entered by user
			String                  url         = m_URL.getText();
			// Reads and checks the form exactly as geocodeAddress does, so the same three messages
			// guard browse requests.
			String                  street      = m_street.getText();
			String                  town        = null;
			String                  postAddress = null;
			String                  province    = null;
			String                  postcode    = null;
			String                  country     = null;
			if( m_postaddress != null )
				postAddress = m_postaddress.getText();
			town        = m_town.getText();
			postcode = m_postCode.getText();
			country = ( String )m_country.getSelectedItem();

			if( ( postAddress == null || postAddress.trim().length() == 0 ) &&
			    ( town == null || town.trim().length() == 0 ) &&
			    ( postcode == null || postcode.trim().length() == 0 ) )
				throw new MMJE_CHE_SampleException( "Post address/Town/PostCode not given" );
			if( url == null || url.trim().length() == 0 )
				throw new MMJE_CHE_SampleException( "URL not given" );
			if( street == null || street.trim().length() == 0 )
				throw new MMJE_CHE_SampleException( "Street address not given" );

			// ---------------- build Geocode Constraints object
			CHE_GeocodeConstraints geoCon = new CHE_GeocodeConstraints();

			String maxCands = ( String ) m_maxCands.getSelectedItem();
			maxCands = maxCands.equalsIgnoreCase( "ALL" ) ? "-1" : ( String ) m_maxCands.getSelectedItem();

			// data is entered properly
			geoCon.setMustMatchInput( m_mmInput.isSelected() );
			geoCon.setMustMatchAddressNumber( m_mmNumber.isSelected() );
			geoCon.setMustMatchMainAddress( m_mmStreet.isSelected() );
			geoCon.setMustMatchPostalCode( m_mmZip.isSelected() );
			geoCon.setMustMatchArea3( m_mmTown.isSelected() );
			geoCon.setMaxCandidates( new Integer( maxCands ) );
			geoCon.setReturnCloseCandidatesOnly( m_closeMatch.isSelected() );
			geoCon.setFallbackToPostal( m_fallToZip.isSelected() );
			geoCon.setFallbackToGeographic( m_fallToGeo.isSelected() );

			// Return values in lat/lon ( world )
			geoCon.setClientCoordinateSystem( "epsg:4326" );
			geoCon.setClientLocale( Locale.US );

			//----------------- build UserInputAddress object
			CHE_UserInputAddress    inpAddr;
			ClientGeocodeResponse   geoRes = null;

			geoCon.setCornerOffset( 7.0 );
			geoCon.setCornerOffsetUnits( "m" );
			geoCon.setStreetOffset( 7.0 );
			geoCon.setStreetOffsetUnits( "m" );

			// An extra option sent only with browse requests; its value is the string "true".
			geoCon.setCustomString( "KEY_GEOBASE_FOR_AREA3",
				new Boolean( true ).toString() );

			inpAddr = new CHE_UserInputAddress( country );
			//------------------- send UserInputAddress object and geocode constraints
			// to the utility url
			CandidateTableModel tm  = ( CandidateTableModel ) m_candidates.getModel();
			// remove the previous data
			tm.clearData();
			m_candidates.updateUI();

			inpAddr.setStreet( street );

			if( postAddress != null && postAddress.length() != 0 )
				inpAddr.setPostAddress( postAddress );
			if( town != null )
				inpAddr.setTown( town );
			if( postcode != null )
				inpAddr.setPostcode( postcode );
			if( province != null )
				inpAddr.setProvince( province );
			inpAddr.setCountry( country );

			// geocode type 6: browse
			geoRes = com.zalberio.mapmarker.user.MMJClient.geocode( 6, inpAddr, geoCon, url );

			// Results go through fillTableWithCandidatesBrowse, which leaves the close-match,
			// house-number, result-code and coordinate columns empty.
			if( geoRes == null )
				throw new MMJE_CHE_SampleException( "Null returned from Geocode Address" );
			else
				fillTableWithCandidatesBrowse( geoRes, tm );
		}catch( Exception e ){
			throw new MMJE_CHE_SampleException( e.getMessage() );
		}
	}

	/**
	 * uses CandidateTableModel to fill the table with values returned
	 * after geocoding has been performed
	 */
	private void fillTableWithCandidates( ClientGeocodeResponse geoRes, CandidateTableModel tm ) throws Exception{
		try{
			// The count is read once to bound the loop and again for the label below; both reads
			// use the same response.
			int                     candCount   = geoRes.candidateCount();
			CHE_UserCandidateAddress    candAddr;
			if( candCount > 0 ){
				for( int i = 0; i < candCount; i++ ){
					// create a row in the table and fill it with candidate address data
					ArrayList data = new ArrayList();
					// Each raw candidate from candidateAt(i) is wrapped in a
					// CHE_UserCandidateAddress so the typed getters below can read it.
					candAddr = new CHE_UserCandidateAddress( geoRes.candidateAt( i ) );

					// Shown as a single letter: true becomes "TRUE" and then "T", and false gives
					// "F".
					data.add( String.valueOf( candAddr.isCloseMatch() ).toUpperCase().substring( 0, 1 ) );
					data.add( candAddr.getStreet() );
					data.add( candAddr.getHouseNumber() );
					data.add( candAddr.getPostcode() );
					data.add( candAddr.getLocality() );
					data.add( candAddr.getTown() );
					data.add( candAddr.getProvince() );
					data.add( candAddr.getRegion() );
					data.add( candAddr.getPrecisionCode() );
					// x fills the Long column and y the Lat column, matching the lat/lon
					// coordinate system requested in the constraints.
					data.add( String.valueOf( candAddr.getLocation().x ) );
					data.add( String.valueOf( candAddr.getLocation().y ) );
					data.add( candAddr.getCountry() );
					tm.addRow( data );
					// The table is redrawn after every appended row, not once at the end.
					m_candidates.updateUI();
				}
			}
			// candidates information
			m_lblCandCount.setText( "Total Returned Candidates: " + geoRes.candidateCount() );
			m_lblTotalCands.setText( "Total Possible Candidates: " + geoRes.totalPossibleCandidates() );
			m_lblTotalClose.setText( "Total Close Match Candidates: " + geoRes.totalPossibleCloseMatchCandidates() );
		}catch( Exception e ){
			// Rethrown unchanged; the request method's catch turns it into
			// MMJE_CHE_SampleException.
			throw e;
		}
	}

	/**
	 * uses CandidateTableModel to fill the table with values returned
	 * after browsing has been performed
	 */
	private void fillTableWithCandidatesBrowse( ClientGeocodeResponse geoRes, CandidateTableModel tm ) throws Exception{
		try{
			int                     candCount   = geoRes.candidateCount();
			CHE_UserCandidateAddress    candAddr;
			if( candCount > 0 ){
				for( int i = 0; i < candCount; i++ ){
					// create a row in the table and fill it with candidate address data
					ArrayList data = new ArrayList();
					candAddr = new CHE_UserCandidateAddress( geoRes.candidateAt( i ) );

					// Each indexed add uses an index equal to the list's current size, so it
					// appends, and the list ends with 12 entries aligned with the column list;
					// nulls sit at 0, 2, 8, 9 and 10 (CloseMatch, HNR, ResultCode, Long, Lat).
					// Dropping one of the null adds would make a later indexed add throw
					// IndexOutOfBoundsException.
					data.add( null );
					data.add( 1, candAddr.getStreet() );
					data.add( null );
					data.add( 3, candAddr.getPostcode() );
					data.add( 4, candAddr.getLocality() );
					data.add( 5, candAddr.getTown() );
					data.add( 6, candAddr.getProvince() );
					data.add( 7, candAddr.getRegion() );
					data.add( null );
					data.add( null );
					data.add( null );
					data.add( 11, candAddr.getCountry() );
					tm.addRow( data );
					m_candidates.updateUI();
				}
			}
			// candidates information
			m_lblCandCount.setText( "Total Returned Candidates: " + geoRes.candidateCount() );
			m_lblTotalCands.setText( "Total Possible Candidates: " + geoRes.totalPossibleCandidates() );
			m_lblTotalClose.setText( "Total Close Match Candidates: " + geoRes.totalPossibleCloseMatchCandidates() );
		}catch( Exception e ){
			throw e;
		}
	}

	/**
	 * Entry point: the constructor builds the whole frame and fills in the URL before show makes
	 * the window visible.
	 */
	public static void main( String[] args ){
		MMJE_CHE_Sample   mmjs = new MMJE_CHE_Sample();
		mmjs.show();
	}
}
