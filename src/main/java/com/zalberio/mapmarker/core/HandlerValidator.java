package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.browse.CoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.ICoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.ICoreBrowseGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.postal.CorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.CorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.ICorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.standardize.CoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.ICoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;

/**
 * HandlerValidator contains the static logic used to validate a Handler.
 */
public class HandlerValidator {
	
	/**
	 * This method is used to validate a Handler before geocoding has been called on the
	 * Handler
	 * @param handler the Handler to validate
	 * @param validateAddress a flag indicating whether or not the AddressGeocoder 
	 * should be validated
	 * @param validatePostal a flag indicating whether or not the IPostalGeocoder should be validated
	 * @param validateGeographic a flag indicating whether or not the IGeographicGeocoder 
	 * 				should be validated
	 * @param validateBrowse a flag indicating whether or not the IBrowseGeocoder should be validated
	 * @param validateStandardize a flag indicating whether or not the IStandardizeGeocoder 
	 * 				should be validated
	 * @param requireCustomGeocoder a flag indicating whether or not a 
	 * 				custom geocoder is required to be present
	 * @see com.zalberio.mapmarker.core.address.IAddressGeocoder
	 * @see com.zalberio.mapmarker.core.geographic.IGeographicGeocoder
	 * @see com.zalberio.mapmarker.core.postal.IPostalGeocoder
	 * @see com.zalberio.mapmarker.core.browse.IBrowseGeocoder
	 * @see com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder
	 */
	public static boolean validateHandler(IHandler handler, boolean validateAddress, 
            boolean validatePostal, boolean validateGeographic, boolean validateBrowse, 
            boolean validateStandardize, boolean requireCustomGeocoder) throws FatalHandlerException {		
		
		// Never set false, so the method either returns true or throws on the first failed check.
		boolean valid = true;
		
		// Each step throws on its first failure, with one code per area: 2503 address, 2504
		// postal, 2505 geographic, 2506 browse, 2507 standardize, 2508 custom.
		if (validateAddress) {
			validateAddressGeocoder(handler);
		}

		// validate the postal geocoder if requested.
		if (validatePostal) {
			validatePostalGeocoder(handler);
		}
		if (validateGeographic) {
			validateGeographicGeocoder(handler);
		}

        if (validateBrowse) {
            validateBrowseGeocoder(handler);
        }
		
		if (validateStandardize) {
			validateStandardizeGeocoder(handler);
		}
		if (requireCustomGeocoder) {
			if (handler.getCustomGeocoder() == null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_CUSTOM_GEOCODER);	
			}		
		}
		
		// The data manager, both constraint helpers and the parse handler are checked whatever
		// flags are passed.
		if (handler.getDataManager() == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INCOMPLETE_NO_DATA_MANAGER);		
		}
		
		if (handler.getLocalConstraintsHelper() == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID);		
		}

		// Shares code 2500 with the missing local constraints helper, so the code alone does not
		// tell which of the two is absent.
		if (handler.getMatchConstraintsConverter() == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID);
		}
		validateParseHandler(handler);
		
		return valid;
		
	}
	
	/**
	 * Validates the address geocoder of the handler and, for the core implementation,
	 * its street and street intersection geocoders.
	 * @throws FatalHandlerException
	 */
	private static void validateAddressGeocoder(IHandler handler) throws FatalHandlerException {

		// is an address geocoder present ?
		IAddressGeocoder address = handler.getAddressGeocoder();
		// Only presence is checked for a non-core implementation; the deeper checks below apply
		// only to the core classes.
		if (address == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);	
		}
			
		// address geocoder == core implementation ?
		if (address instanceof CoreAddressGeocoder) {
			// does handler implement ICoreAddressGeocoder ?
			if (!(handler instanceof ICoreAddressGeocoder)) {
				// The core geocoders read their collaborators from the handler
				// (CoreAddressGeocoder.geocode casts the handler to ICoreAddressGeocoder), so the
				// handler must implement the matching core interface.
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
			}
			
		// geographic centroid filter present ?
		ICoreAddressGeocoder coreAddressGeocoder = (ICoreAddressGeocoder) handler;
		// check for geographic and postal centroid filters. 
		validateGeographicCentroidFilter(handler);
		// Both centroid filters are required because address geocoding filters close matches
		// through them after a geographic or postal fallback.
		validatePostalCentroidFilter(handler);
			
		// check the street geocoder for completeness.	
		IStreetGeocoder street = coreAddressGeocoder.getStreetGeocoder();				
		if (street == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);	
		}	

		// street geocoder == core implementation ?
		if (street instanceof CoreStreetGeocoder) {
			// does handler implement ICoreStreetGeocoder ?
			if (!(handler instanceof ICoreStreetGeocoder)) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
			}
			ICoreStreetGeocoder coreStreetGeocoder = (ICoreStreetGeocoder) handler;

			// does the handler provide a matcher ?
			if (coreStreetGeocoder.getMatcher() == null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
			}
			
			// does the scoringhelper exist
			IScoringHelper scoringHelper = coreStreetGeocoder.getScoringHelper();
			if (scoringHelper == null){
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);				
			}
			
			// does the scoringhelper produce a stringscorer
			if (scoringHelper.makeStringScorer() == null){
				// This calls makeStringScorer, so a scorer is built just to confirm that the
				// helper can produce one.
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);				
			}

			// does the street geocoder contain a street intersection geocoder ?
			IStreetIntersectionGeocoder intersection = coreStreetGeocoder.getStreetIntersectionGeocoder();
			// An intersection geocoder is required by the core street geocoder even when the
			// handler never geocodes intersections.
			if (intersection ==null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
			}
			
			// street intersection geocoder == core implementation ?
			if (intersection instanceof CoreStreetIntersectionGeocoder) {
				// does the handler implement ICoreStreetIntersection ?
				if (!(handler instanceof ICoreStreetIntersectionGeocoder) ) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);								
				}
				// does ICoreStreetIntersection use a ICoreIntersectionHelper ?
				ICoreStreetIntersectionGeocoder si = (ICoreStreetIntersectionGeocoder)handler;
				if (si.getIntersectionHelper() == null) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);			
				}
				// The single address geocoder is read through ICoreStreetIntersectionGeocoder here
				// and through ICoreStreetGeocoder below, and each getter must return non-null.
				if (si.getStreetSingleAddressGeocoder() == null) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);			
				}							
			}
			if (coreStreetGeocoder.getStreetSingleAddressGeocoder() == null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);									
			}//if
		}//if	
		}//if
		
	}

	
	
	private static void validatePostalGeocoder(IHandler handler) throws FatalHandlerException {
		// is a postal geocoder there?
		IPostalGeocoder postal = handler.getPostalGeocoder();
		if (postal == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_GEOCODER);
		}				
		
		if (postal instanceof CorePostalGeocoder) {
			if (!(handler instanceof ICorePostalGeocoder)) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_GEOCODER);				
			}
			
			// The postal centroid filter is checked here as well, so postal-only validation covers
			// it without the address checks.
			validatePostalCentroidFilter(handler);				

			ICorePostalGeocoder postalHlr = (ICorePostalGeocoder)handler;
			if (postalHlr.getPostalMatcher() == null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_GEOCODER);								
			}

		}
	}   
		
	
	private static void validateGeographicGeocoder(IHandler handler) throws FatalHandlerException {
		// is a geographic geocoder there?
		IGeographicGeocoder geographic = handler.getGeographicGeocoder();
		if (geographic == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER);
		}

		// core implementation: check the centroid filter and the matcher.
		if (geographic instanceof CoreGeographicGeocoder) {
			if (!(handler instanceof ICoreGeographicGeocoder)) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER);				
			}
	        validateGeographicCentroidFilter(handler);
			
			ICoreGeographicGeocoder coreGeographic = (ICoreGeographicGeocoder)handler;
			if (coreGeographic.getGeographicMatcher() == null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER);								
			}
		}
    }
	
        
	private static void validateBrowseGeocoder(IHandler handler) throws FatalHandlerException {
        // is a browse geocoder there?
        IBrowseGeocoder browse = handler.getBrowseGeocoder();
        if (browse == null) {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);
        }
        
        if (browse instanceof CoreBrowseGeocoder) {
            if (!(handler instanceof ICoreBrowseGeocoder)) {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);				
            }			
            
            ICoreBrowseGeocoder browseHlr = (ICoreBrowseGeocoder)handler;
            IBrowseFilter browseFilter = browseHlr.getBrowseFilter();
            if (browseFilter == null) {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);				
            }
            
            // A filter of the core class needs the handler to implement ICoreBrowseFilter, as with
            // the core geocoders.
            if (browseFilter instanceof CoreBrowseFilter) {
                if (!(handler instanceof ICoreBrowseFilter)) {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);				
                }
            }
        }
        // The browse helper is required for every browse geocoder, core or not.
        if (handler.getBrowseHelper() == null) {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);										
    }
}

	private static void validateStandardizeGeocoder(IHandler handler) throws FatalHandlerException {		
		// is a standardize geocoder there?
		IStandardizeGeocoder standardize = handler.getStandardizeGeocoder();
		if (standardize == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER);
		}
		
		// core implementation: check the standardize helper.
		if (standardize instanceof CoreStandardizeGeocoder) {
			if (!(handler instanceof ICoreStandardizeGeocoder)) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER);				
			}			

			ICoreStandardizeGeocoder coreStandardize = (ICoreStandardizeGeocoder)handler;
			if (coreStandardize.getStandardizeHelper() == null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER);								
			}
		}
	}
	
	/**
	 * Validates the postal centroid filter of the handler.
	 * @param handler the Handler to validate
	 * @throws FatalHandlerException
	 */
	private static void validatePostalCentroidFilter(IHandler handler) throws FatalHandlerException {
		// Casts without an instanceof test, so the handler must implement ICorePostalGeocoder;
		// otherwise a ClassCastException leaves here instead of a FatalHandlerException.
		IPostalCentroidFilter filter = ((ICorePostalGeocoder)handler).getPostalCentroidFilter();
		if (filter == null)
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_FILTER);		
		
		if (filter instanceof CorePostalCentroidFilter) {
			if (!(handler instanceof ICorePostalCentroidFilter)) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_FILTER);		
			}				
		}
	}

	/**
	 * Validates the geographic centroid filter of the handler.
	 * @param handler the Handler to validate
	 * @throws FatalHandlerException
	 */
	private static void validateGeographicCentroidFilter(IHandler handler) throws FatalHandlerException {
		// Casts without an instanceof test, so the handler must implement ICoreGeographicGeocoder;
		// otherwise a ClassCastException leaves here instead of a FatalHandlerException.
		IGeographicCentroidFilter filter = ((ICoreGeographicGeocoder)handler).getGeographicCentroidFilter();
		if (filter == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_FILTER);					
		}//if
		if (filter instanceof CoreGeographicCentroidFilter) {
			if (!(handler instanceof ICoreGeographicCentroidFilter)){
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_FILTER);									
			}
		}//if
	}
	
	/**
	 * Validates the parse handler of the handler and, for the core implementation, its parser.
	 * @param handler the Handler to validate
	 * @throws FatalHandlerException
	 */
	private static void validateParseHandler(IHandler handler) throws FatalHandlerException {

		IParseHandler parseHandler = handler.getParseHandler();
		if (parseHandler == null) {
			throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);												
		} else {
			if (parseHandler instanceof CoreParseHandler) {
				if (!(handler instanceof ICoreParseHandler)) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);					
				}
			}
		}

		// The parser checks run whenever the handler implements ICoreParseHandler, even if its
		// parse handler is not the core class.
		if (handler instanceof ICoreParseHandler) {

			IParser parser = ((ICoreParseHandler)handler).getParser();
			if (parser == null) {
				throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);							
			} 
			if (parser instanceof CoreParser) {
				if ( !((handler instanceof ICoreParser)) ) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);									
				}//if

				if ( ((ICoreParser)handler).getIntersectionParser() ==null) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);						
				} //if
				
				if ( ((ICoreParser)handler).getParseHelper() ==null) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);						
				} //if

				if ( ((ICoreParser)handler).getPreParseHandler() == null) {
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);							
				}
				
				// A missing rule handler reports 2502, not the 2511 used for the other parser
				// parts.
				if ( ((ICoreParser)handler).getRuleHandler() == null){
					throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INCOMPLETE_NO_PARSER_RULES);		
				}//if
				
			}//if
		}//if
	}

}//HandlerValidator
