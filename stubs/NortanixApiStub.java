/*
 * Stand-in for the Nortanix keyword search API, which can't be reached here; not part of the
 * library. Run with the JDK alone: java stubs/NortanixApiStub.java PORT DATAFILE
 * It listens on 127.0.0.1:PORT, where the library reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), and answers
 * GET /json/keywords/search/<segments> by searching the rows of DATAFILE (tab-separated: keyword,
 * language, total count, three-month count, first seen, last seen; Id is the row number).
 * It has no thesaurus: synonyms-on and synonyms-off give the same result.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NortanixApiStub {
	
	private static final String SEARCH = "/json/keywords/search/";
	private static final int ITEMS_PER_PAGE = 40;
	
	private static List<String[]> rows = new ArrayList<>();
	
	public static void main( String[] args ) throws IOException {
		for( String line : Files.readAllLines( Paths.get( args[1] ) ) ){
			if( !line.trim().isEmpty() ){
				rows.add( line.split( "\t" ) );
			}
		}
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", Integer.parseInt( args[0] ) ), 0 );
		server.createContext( SEARCH, NortanixApiStub::search );
		server.start();
		System.out.println( "Nortanix API stand-in on 127.0.0.1:" + args[0] + ", " + rows.size() + " keywords" );
	}
	
	private static void search( HttpExchange exchange ) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		System.out.println( path );
		int status = 200;
		String body;
		try {
			body = answer( path.substring( SEARCH.length() ).split( "/" ) );
		} catch( RuntimeException ex ){
			status = 400;
			body = "Bad search: " + ex;
		}
		byte[] data = body.getBytes( StandardCharsets.UTF_8 );
		exchange.getResponseHeaders().set( "Content-Type", "application/json; charset=UTF-8" );
		exchange.sendResponseHeaders( status, data.length );
		exchange.getResponseBody().write( data );
		exchange.close();
	}
	
	private static String answer( String[] segments ){
		String phrase = null, lang = null, mode = null;
		int[] length = null, words = null;
		boolean stemming = true;
		int page = 1;
		for( String segment : segments ){
			String value = segment.substring( segment.indexOf( '-' ) + 1 );
			switch( segment.substring( 0, segment.indexOf( '-' ) ) ){
				case "keyword": phrase = URLDecoder.decode( value, StandardCharsets.UTF_8 ); break;
				case "lang": lang = value; break;
				case "length": length = filter( value ); break;
				case "words": words = filter( value ); break;
				case "stemming": stemming = value.equals( "on" ); break;
				case "synonyms": break;
				case "matchmode": mode = value; break;
				case "page": page = Integer.parseInt( value ); break;
				default: throw new IllegalArgumentException( segment );
			}
		}
		List<String> matches = new ArrayList<>();
		for( int id = 1; id <= rows.size(); id++ ){
			String[] row = rows.get( id - 1 );
			String keyword = row[0];
			int wordCount = keyword.trim().split( "\\s+" ).length;
			if( row[1].equals( lang ) && compare( keyword.length(), length ) && compare( wordCount, words )
					&& matches( keyword, phrase, mode, stemming ) ){
				matches.add( String.format(
					"{\"Id\":%d,\"Keyword\":\"%s\",\"Length\":%d,\"Words\":%d,\"TotalCount\":%d,"
						+ "\"ThreeMonthCount\":%d,\"FirstSeen\":\"%s\",\"LastSeen\":\"%s\"}",
					id, keyword.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ), keyword.length(), wordCount,
					Long.parseLong( row[2] ), Long.parseLong( row[3] ), row[4], row[5] ) );
			}
		}
		int from = Math.min( ( page - 1 ) * ITEMS_PER_PAGE, matches.size() );
		return "[" + String.join( ",", matches.subList( from, Math.min( from + ITEMS_PER_PAGE, matches.size() ) ) ) + "]";
	}
	
	/**
	 * "code,n" as sent for a length or word-count filter
	 */
	private static int[] filter( String value ){
		String[] parts = value.split( "," );
		return new int[]{ Integer.parseInt( parts[0] ), Integer.parseInt( parts[1] ) };
	}
	
	/**
	 * Codes of org.nortanix.domain.Comparator: 1 <, 2 <=, 3 >, 4 >=, 5 =
	 */
	private static boolean compare( int value, int[] filter ){
		if( filter == null ){
			return true;
		}
		switch( filter[0] ){
			case 1: return value < filter[1];
			case 2: return value <= filter[1];
			case 3: return value > filter[1];
			case 4: return value >= filter[1];
			case 5: return value == filter[1];
			default: throw new IllegalArgumentException( "comparator " + filter[0] );
		}
	}
	
	private static boolean matches( String keyword, String phrase, String mode, boolean stemming ){
		List<String> keywordWords = words( keyword, stemming );
		List<String> phraseWords = words( phrase, stemming );
		switch( mode ){
			case "and": return keywordWords.containsAll( phraseWords );
			case "or": return phraseWords.stream().anyMatch( keywordWords::contains );
			case "exact": return keywordWords.equals( phraseWords );
			case "extended": return phraseWords.stream().allMatch( keyword.toLowerCase()::contains );
			default: throw new IllegalArgumentException( "matchmode " + mode );
		}
	}
	
	/**
	 * Lower-case words, with a trailing "s" dropped when stemming
	 */
	private static List<String> words( String text, boolean stemming ){
		List<String> words = new ArrayList<>( Arrays.asList( text.toLowerCase().trim().split( "\\s+" ) ) );
		if( stemming ){
			words.replaceAll( word -> word.length() > 1 && word.endsWith( "s" ) ? word.substring( 0, word.length() - 1 ) : word );
		}
		return words;
	}
	
}
