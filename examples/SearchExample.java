/*
 * Example: searches the Nortanix API for a phrase and prints each keyword found, a line each.
 * Arguments: PHRASE [LANGUAGE [MATCHMODE]], e.g. "java tutorial" en and
 */
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nortanix.domain.Keyword;
import org.nortanix.domain.MatchMode;
import org.nortanix.services.NortanixException;
import org.nortanix.services.NortanixJsonSearchServiceImpl;

public class SearchExample {
	
	public static void main( String[] args ){
		// shows the URL that the library requests
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel( Level.INFO );
		
		NortanixJsonSearchServiceImpl service = new NortanixJsonSearchServiceImpl();
		if( args.length > 1 ){
			service.setLanguage( new Locale( args[1] ) );
		}
		if( args.length > 2 ){
			service.setMatchmode( MatchMode.valueOf( args[2].toUpperCase( Locale.ROOT ) ) );
		}
		SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd" );
		try {
			for( Keyword keyword : service.search( args[0] ) ){
				System.out.println( keyword.getId() + "\t" + keyword.getKeyword() + "\tlength " + keyword.getLength()
					+ "\twords " + keyword.getWords() + "\ttotal " + keyword.getTotalCount()
					+ "\tthree months " + keyword.getThreeMonthCount()
					+ "\tfirst seen " + df.format( keyword.getFirstSeen() ) + "\tlast seen " + df.format( keyword.getLastSeen() ) );
			}
		} catch( NortanixException ex ){
			System.err.println( ex.getMessage() );
			System.exit( 1 );
		}
	}
	
}
