/*
 * Tests the JSON search service against a local HttpServer that HTTPConnection uses as its proxy,
 * so each request the service makes reaches the handler instead of the network. The handler
 * records the raw request path in path and answers with whatever body holds. Each test therefore
 * sets body first, then calls search, then checks the recorded path and the returned keywords.
 * JUnit runs startServer before and stopServer after each test, which also resets the proxy that
 * one test points elsewhere.
 */
package org.nortanix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import HTTPClient.HTTPConnection;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.nortanix.domain.Comparator;
import org.nortanix.domain.Keyword;
import org.nortanix.domain.MatchMode;

/**
 * Searches through a local HTTP server that the library reaches as its proxy
 * 
 */
public class NortanixJsonSearchServiceImplTest {
	
	/**
	 * Start of every expected request path; the encoded phrase follows directly after "keyword-".
	 */
	private static final String PREFIX = "/json/keywords/search/keyword-";
	
	private HttpServer server;
	/**
	 * Answer for the next request; it must be set before each search that reaches the server.
	 */
	private String body;
	/**
	 * Kept raw, still percent-encoded, so assertions can check how the phrase is encoded.
	 */
	private String path;
	private NortanixJsonSearchServiceImpl service = new NortanixJsonSearchServiceImpl();
	
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so runs do not clash over a fixed one.
		this.server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		this.server.createContext( "/", exchange -> {
			this.path = exchange.getRequestURI().getRawPath();
			byte[] data = this.body.getBytes( "UTF-8" );
			exchange.sendResponseHeaders( 200, data.length );
			exchange.getResponseBody().write( data );
			exchange.close();
		} );
		this.server.start();
		// The proxy is set on the class, not on a connection, so it holds for every later request
		// in the JVM until the next call.
		HTTPConnection.setProxyServer( "localhost", this.server.getAddress().getPort() );
	}
	
	@After
	public void stopServer(){
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		this.server.stop( 0 );
	}
	
	/**
	 * JSON array of count items whose Id and Keyword tell their position, from first on
	 */
	private static String items( int first, int count ){
		// For example items(12, 1) gives [{"Id":12,"Keyword":"k12",...}], and items(41, 40) gives
		// Ids 41 to 80; a comma goes only before items after the first.
		StringBuilder json = new StringBuilder( "[" );
		for( int id = first; id < first + count; id++ ){
			json.append( id > first ? "," : "" ).append( "{\"Id\":" ).append( id )
				.append( ",\"Keyword\":\"k" ).append( id ).append( "\",\"Length\":2,\"Words\":1," )
				.append( "\"TotalCount\":7,\"ThreeMonthCount\":3," )
				.append( "\"FirstSeen\":\"2020-01-02\",\"LastSeen\":\"2021-03-04\"}" );
		}
		return json.append( "]" ).toString();
	}
	
	/**
	 * Checks the count first, so a longer or shorter result fails before the Ids are compared in
	 * order.
	 */
	private void assertIds( List<Keyword> keywords, long... ids ){
		assertEquals( ids.length, keywords.size() );
		for( int i = 0; i < ids.length; i++ ){
			assertEquals( ids[i], keywords.get( i ).getId() );
		}
	}
	
	/**
	 * Any exception other than NortanixException propagates and fails the test, and a normal
	 * return reaches fail.
	 */
	private void assertFails( String answer ){
		this.body = answer;
		try {
			this.service.search( "java" );
			fail( "NortanixException expected for " + answer );
		} catch( NortanixException ex ){
			// expected
		}
	}
	
	@Test
	public void searchWithDefaultsMapsEveryField() throws Exception {
		// substring(1) drops the leading "[" of items(12, 1), so both objects form one array
		// closed by its "]".
		this.body = "[{\"Id\":11,\"Keyword\":\"java/ee tutorial\",\"Length\":16,\"Words\":2,"
			+ "\"TotalCount\":1200,\"ThreeMonthCount\":300,\"FirstSeen\":\"2019-05-06\",\"LastSeen\":\"2020-07-08\"},"
			+ items( 12, 1 ).substring( 1 );
		List<Keyword> keywords = this.service.search( "java/ee tutorial" );
		
		// Defaults show up as lang-en, stemming-on, synonyms-on and matchmode-or, with no length,
		// words or page segment; "/" is sent as %2F and the space as "+".
		assertEquals( PREFIX + "java%2Fee+tutorial/lang-en/stemming-on/synonyms-on/matchmode-or", this.path );
		assertIds( keywords, 11, 12 );
		Keyword first = keywords.get( 0 );
		SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd" );
		assertEquals( "java/ee tutorial", first.getKeyword() );
		assertEquals( 16, first.getLength() );
		assertEquals( 2, first.getWords() );
		assertEquals( 1200, first.getTotalCount() );
		assertEquals( 300, first.getThreeMonthCount() );
		assertEquals( "2019-05-06", df.format( first.getFirstSeen() ) );
		assertEquals( "2020-07-08", df.format( first.getLastSeen() ) );
		assertEquals( "k12", keywords.get( 1 ).getKeyword() );
	}
	
	@Test
	public void lengthAndWordFiltersNeedComparatorAndValue() throws Exception {
		this.body = "[]";
		this.service.setKeywordLengthComparator( Comparator.LESS_EQUAL );
		this.service.setKeywordLength( 5 );
		this.service.setKeywordWordsComparator( Comparator.GRATER );
		this.service.setKeywordWords( 1 );
		this.service.search( "java" );
		// Each filter is sent as comparator code, comma, value: LESS_EQUAL as 2 and GRATER as 3.
		assertEquals( PREFIX + "java/lang-en/length-2,5/words-3,1/stemming-on/synonyms-on/matchmode-or", this.path );
		
		// A length of 0 drops the length segment, and a null comparator drops the words segment
		// even though the word count stays 1.
		this.service.setKeywordLength( 0 );
		this.service.setKeywordWordsComparator( null );
		this.service.search( "java" );
		assertEquals( PREFIX + "java/lang-en/stemming-on/synonyms-on/matchmode-or", this.path );
	}
	
	@Test
	public void optionsHoldForLaterSearches() throws Exception {
		this.body = "[]";
		this.service.setLanguage( Locale.GERMANY );
		this.service.setUseStemming( false );
		this.service.setUseSynonyms( false );
		this.service.setMatchmode( MatchMode.EXACT );
		String expected = PREFIX + "java/lang-de/stemming-off/synonyms-off/matchmode-exact";
		this.service.search( "java" );
		assertEquals( expected, this.path );
		this.service.search( "java" );
		assertEquals( expected, this.path );
	}
	
	@Test
	public void pagingKeepsTheRequestedRange() throws Exception {
		// With body "[]", a first result of 0 and a max of 0 or 41 must each end in
		// NortanixException.
		this.service.setFirstResult( 0 );
		assertFails( "[]" );
		this.service.setFirstResult( 1 );
		this.service.setMaxResults( 0 );
		assertFails( "[]" );
		this.service.setMaxResults( 41 );
		assertFails( "[]" );
		
		this.body = items( 1, 5 );
		this.service.setFirstResult( 3 );
		this.service.setMaxResults( 2 );
		// Ids 1 to 5 come back, and first 3 with max 2 keeps positions 3 and 4.
		assertIds( this.service.search( "java" ), 3, 4 );
		
		// First result 41 falls on page 2 at 40 items a page, which adds /page-2 to the path; the
		// page returns Ids 41 to 80 and max 10 keeps 41 to 50.
		this.body = items( 41, 40 );
		this.service.setFirstResult( 41 );
		this.service.setMaxResults( 10 );
		assertIds( this.service.search( "java" ), 41, 42, 43, 44, 45, 46, 47, 48, 49, 50 );
		assertEquals( PREFIX + "java/lang-en/stemming-on/synonyms-on/matchmode-or/page-2", this.path );
		// Same page 2, now at offset 4 into it, so 45 and 46 come back.
		this.service.setFirstResult( 45 );
		this.service.setMaxResults( 2 );
		assertIds( this.service.search( "java" ), 45, 46 );
	}
	
	@Test
	public void failuresAreWrappedInNortanixException() throws Exception {
		// Text that is not JSON, an item without its other fields, and a date in another format
		// must each come out as NortanixException.
		assertFails( "not json" );
		assertFails( "[{\"Id\":1}]" );
		assertFails( items( 1, 1 ).replace( "2020-01-02", "02.01.2020" ) );
		
		// The port is bound and released, so nothing listens there and the proxy connection fails.
		ServerSocket socket = new ServerSocket( 0 );
		int port = socket.getLocalPort();
		socket.close();
		HTTPConnection.setProxyServer( "localhost", port );
		assertFails( "[]" );
	}
	
}
