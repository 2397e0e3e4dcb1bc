/*
 * Turns an address string into an `AddressMatrix` of classified tokens. It either splits the
 * string into pieces or keeps it whole, classifies each piece with the engine, and stores an
 * `AddressToken` holding the top classifier, that classifier's split parts and any further
 * classifiers. Each token is tagged with its position before it is added to the matrix.
 */
package com.zalberio.mapmarker.addressparser.tokenparser;

import com.zalberio.mapmarker.APAC.utils.APAC_StringUtilities;
import com.zalberio.mapmarker.addressparser.AddressMatrix;
import com.zalberio.mapmarker.addressparser.classifier.TokenClassifier;
import com.zalberio.mapmarker.addressparser.classifier.TokenClassifierEngine;
import com.zalberio.mapmarker.common.Address;

public class AddressTokenParser {
    TokenClassifierEngine _classifierEngine;

    public AddressTokenParser(TokenClassifierEngine engine) {
        _classifierEngine = engine;
    }
    
    public AddressMatrix buildAddressMatrix(Address address, String addressString, boolean tokeniseString) {
        AddressMatrix addressMatrix = new AddressMatrix(address);

        // An empty string gives a matrix with no tokens.
        if (APAC_StringUtilities.isEmpty(addressString)) return addressMatrix;

        if (!tokeniseString) {
            // The whole string becomes a single token, given position 1.
            addAddressToken(addressMatrix, 1, addressString);
        }
        else {
            String[] splitString = APAC_StringUtilities.split(addressString, ", ", ",");
            for (int tokenPosition = 0; tokenPosition < splitString.length; tokenPosition++) {
                // Pieces are trimmed before classification and numbered from 0 by their order in
                // the string.
                addAddressToken(addressMatrix, tokenPosition, splitString[tokenPosition].trim());
            }
        }

        return addressMatrix;
    }

    protected void addAddressToken(AddressMatrix addressMatrix, int i, String token) {
        AddressToken addressToken = parseToken(token);
        addressToken.setPosition(i);
        addressMatrix.addAddressToken(addressToken);
    }

    /**
     * parseToken parses the string token and returns the token object corresponding to the
     * Primary Classifier (first Classifier in the probability set is the Primary
     * Classifier).
     *
     * @param string Token String that needs to be evaluated.
     * @return <code>AddressToken</code> object, which contains the primary <code>TokenClassifier</code> for the token.
     */
    public AddressToken parseToken(String string) {
        AddressToken addressToken = new AddressToken();
        addressToken.setToken(string);
        // The engine's array is read with the first element taken as the primary classifier, so
        // its order matters. A null result would throw here.
        TokenClassifier[] classifiers = _classifierEngine.classify(string);

        if (classifiers.length >= 1) {
            addressToken.setClassifier(classifiers[0]);
            // The parts come from the primary classifier's splitter. `TokenSplitter.split` returns
            // null for a piece that `isEmpty` reports empty, so the parts can be null.
            addressToken.setTokenParts(classifiers[0].getSplitter().split(string));
            for (int i = 1; i < classifiers.length; i++) {
                addressToken.addAdditionalClassifier(classifiers[i]);
            }
        } else {
            // With no classifier the token is marked "UNKNOWN_TOKEN" and no parts are set.
            addressToken.setClassifier(new TokenClassifier("UNKNOWN_TOKEN"));
        }

        return addressToken;
    }

}
