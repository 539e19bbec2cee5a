/*
 * Runs a keyword search by encoding the phrase and the inherited settings as path segments of a
 * JSON API URL, fetching that URL over HTTP, and mapping each object of the returned array to a
 * Keyword. The API returns results forty per page, so getPage picks the page that holds
 * firstResult and the loop cuts that page down to the requested window. Each failure reaches the
 * caller as NortanixException; I/O, HTTP module, JSON and date errors are logged before they are
 * rethrown.
 */
package org.nortanix.services;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nortanix.domain.Keyword;

/**
 * JSON implementation of the Search Service
 * 
 */
public class NortanixJsonSearchServiceImpl extends AbstractNortanixSearchService {
	
	// get logger for current class
	private static Logger log = Logger.getLogger( NortanixJsonSearchServiceImpl.class );

	/**
	 * @throws NortanixException 
	 * @see org.nortanix.services.NortanixSearchService#search(java.lang.String)
	 */
	public List<Keyword> search( String phrase ) throws NortanixException {
				
		// construct API url
		StringBuffer url = new StringBuffer( "http://www.nortanix.org/json" );
		url.append( "/keywords/search/keyword-" );
		try {
			// Encoding keeps spaces and reserved characters from breaking the path; Java always
			// supports UTF-8, so the raw fallback below is not expected to run.
			url.append( URLEncoder.encode( phrase, "UTF-8" ) );
		} catch( UnsupportedEncodingException ex ){
			url.append( phrase );
			log.warn( "Unsuported encoding while encoding search phrase", ex );
		}
		url.append( "/lang-" );
		// For example, a locale whose language is en adds /lang-en.
		url.append( this.language.getLanguage() );
		
		// The filter is sent only when both a comparator and a non-zero length are set; for
		// example, LESS_EQUAL with 5 adds /length-2,5.
		if( this.keywordLengthComparator != null && this.keywordLength != 0 ){
			url.append( "/length-" );
			url.append( this.keywordLengthComparator.code() );
			url.append( "," );
			url.append( this.keywordLength );
		}
		
		// This follows the same rule as length: it adds words-code,count and is skipped when
		// either part is unset.
		if( this.keywordWordsComparator != null && this.keywordWords != 0 ){
			url.append( "/words-" );
			url.append( this.keywordWordsComparator.code() );
			url.append( "," );
			url.append( this.keywordWords );
		}
		
		url.append( "/stemming-" );
		url.append( this.useStemming ? "on" : "off" );
		
		url.append( "/synonyms-" );
		url.append( this.useSynonyms ? "on" : "off" );
		
		url.append( "/matchmode-" );
		url.append( this.matchMode.value() );
		
		URL urlObject = null;
		int page;
		try {
			// getPage throws IllegalArgumentException for a bad firstResult or maxResults, which
			// is rewrapped below; page 1 adds no segment, so any firstResult from 1 to 40 requests
			// the default page.
			page = getPage( this.firstResult, this.maxResults );
			url.append( page > 1 ? ( "/page-" + page ) : "" );
			urlObject = new URL( url.toString() );
		} catch( MalformedURLException ex ){
			// just for sure, should never occur
			log.warn( "Requested mallformed API url", ex );
			throw new NortanixException( "Requested mallformed API url", ex );
		} catch( IllegalArgumentException ex ){
			throw new NortanixException( ex );
		}
		// HTTPConnection takes the host on its own and Get takes the path, so the URL is split
		// here; getFile gives the path, and this URL has no query.
		String host = urlObject.getHost();
		String file = urlObject.getFile();
		
		log.info( "Connecting to Nortanix API: " + urlObject.toString() );
		// connect to Nortanix API
		HTTPConnection connection = new HTTPConnection( host );
		connection.setTimeout( this.timeout );
		connection.setDefaultHeaders(
			new NVPair[]{
				new NVPair(
					"User-Agent",
					"Nortanix Java API library"
				)
			}
		);
		connection.setAllowUserInteraction( false );
		
		HTTPResponse response = null;
		// parser date returned in api response
		DateFormat df = new SimpleDateFormat( "yyyy-MM-dd" );
		List<Keyword> keywords = new ArrayList<Keyword>();
		try {
			
			// request it
			response = connection.Get( file );
			// The body is decoded as UTF-8 whatever charset the response declares.
			String content = new String( response.getData(), "UTF-8" );
			// parse the JSON
			log.debug( "Parsing Nortanix API response" );
			log.debug( content );
			
			// map to domain
			log.debug( "Mapping Nortanix API response to domain" );
			// The body must be a top-level JSON array; an object or other text raises
			// JSONException and fails the search.
			JSONArray json = new JSONArray( content );
			// according to paging
			int resultsCnt = this.maxResults;
			// Runs until an index past the end; j is the absolute 1-based position, the first row of
			// page N being (N-1)*40+1, so firstResult 41 with maxResults 10 keeps rows 1 to 10 of page 2.
			for( int i = 0, j = ( page - 1 ) * 40 + 1; !json.isNull( i ); i++, j++ ){
				
				// Rows before firstResult are skipped, and each kept row decrements resultsCnt
				// until the next row ends the loop; for example, with firstResult 45 on page 2,
				// where j starts at 41, indices 0 to 3 are skipped and indices 4 to 13 are kept
				// when maxResults is 10.
				if( j < this.firstResult ){
					// not in current range
					continue;
				}
				else if( --resultsCnt < 0 ){
					// stop
					break;
				}
				
				// A missing or wrongly typed field makes these getters throw JSONException, which
				// fails the whole search instead of skipping the row.
				JSONObject jsonKeyword = json.getJSONObject( i );
				Keyword keyword = new Keyword();
				keyword.setId( jsonKeyword.getLong( "Id" ) );
				keyword.setKeyword( jsonKeyword.getString( "Keyword" ) );
				keyword.setLength( jsonKeyword.getInt( "Length" ) );
				keyword.setWords( jsonKeyword.getInt( "Words" ) );
				keyword.setTotalCount( jsonKeyword.getLong( "TotalCount" ) );
				keyword.setThreeMonthCount( jsonKeyword.getLong( "ThreeMonthCount" ) );
				// Both dates must be in yyyy-MM-dd form, or ParseException aborts the search.
				keyword.setFirstSeen( df.parse( jsonKeyword.getString( "FirstSeen" ) ) );
				keyword.setLastSeen( df.parse( jsonKeyword.getString( "LastSeen" ) ) );
				keywords.add( keyword );
				
			}
			
		} catch( IOException ex ){
			log.warn( "Something went wrong while requesting Nortanix API", ex );
			throw new NortanixException( "Something went wrong while requesting Nortanix API", ex );
		} catch( ModuleException ex ){
			// core API problem, should rethrow
			log.warn( "Something went wrong with HTTPClient module", ex );
			throw new NortanixException( "Something went wrong with HTTPClient module", ex );
		} catch( JSONException ex ){
			log.warn( "Error while constructing JSON from response body", ex );
			throw new NortanixException( "Error while constructing JSON from response body", ex );
		} catch( ParseException ex ){
			log.warn( "Error parsing date from API response", ex );
			throw new NortanixException( "Error parsing date from API response", ex );
		}
		
		// The list may be empty when the API returns no rows or the page holds fewer rows than
		// firstResult's offset.
		return keywords;
	}
	
	/**
	 * Wrapper for problematic Nortanix pagination - every page contains 40
	 * keywords
	 * 
	 * @param firstResult Absolute 1-base result position
	 */
	private int getPage( int firstResult, int maxResults )
			throws IllegalArgumentException {
		
		// Because this is a float, the division below is not integer division; firstResult 41
		// gives 41/40 = 1.025, which rounds up to page 2, while 40 gives exactly page 1.
		final float itemsPerPage = 40;
		
		// A negative maxResults is not rejected here; it later makes the loop stop at once with no
		// rows.
		if(
			firstResult < 1
			|| maxResults == 0
			|| maxResults > itemsPerPage
		){
			throw new IllegalArgumentException( "Illebal offsets for pagination" );
		}
		
		// alway round up to get at least one page
		return ( int )Math.ceil( firstResult / itemsPerPage );
	}
	
}
