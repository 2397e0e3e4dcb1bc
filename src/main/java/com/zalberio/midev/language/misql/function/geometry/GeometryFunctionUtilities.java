package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.language.LanguageRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses point lists of the form "x,y,x,y,..." into line strings.
 */
final class GeometryFunctionUtilities {
    
    private GeometryFunctionUtilities(){
        // prevent instantiation
    }

    //parses either a single comma separated point list or several parenthesized ones into line strings.
    static List<ILineString> parsePointsList(final String points, final SpatialInfo si){
        // Example: "1,2,3,4" gives one line string. "(1,2,3,4),(5,6,7,8)" gives two.
        final List<ILineString> curves = new ArrayList<ILineString>();
        boolean inBrace = false;
        // Start index of the current run of point data, or -1 when none is open.
        int dataValuesStart = -1;
        for(int i = 0; i < points.length(); i++){
            final char c = points.charAt(i);
            switch(c){
                case '(':
                    // A '(' after unparenthesized data means data outside parentheses. Nested
                    // parentheses are rejected.
                    if(dataValuesStart >= 0){
                        throw new LanguageRuntimeException("LanguageEx_GeometryParseError_DataOutsideParenthesis", dataValuesStart);
                    }else if(inBrace){
                        throw new LanguageRuntimeException("LanguageEx_GeometryParseError_UnclosedParenthesis", i);
                    }else{
                        inBrace = true;
                    }
                    break;
                case ')':
                    if(!inBrace){
                        throw new LanguageRuntimeException("LanguageEx_GeometryParseError_ExtraCloseParenthesis", i);
                    } else if(dataValuesStart < 0) {
                        throw new LanguageRuntimeException("LanguageEx_GeometryParseError_NoDataFound", i);
                    } else {
                        // The location passed on is the index of the closing parenthesis, used in
                        // error reports.
                        curves.add(parsePoints(points.substring(dataValuesStart, i), si, i));
                        //we can keep going, until we find out we miss '('s
                        dataValuesStart = -1;
                        inBrace = false;
                    }
                    break;
                // A comma never opens a data run, so commas between groups or before any data are
                // skipped. Commas inside a run stay in the substring.
                case ',': // this better mean there are no ,'s outside parenthesis.
                    break;
                default:
                    // Any other character, including whitespace, opens a run.
                    if(dataValuesStart < 0){
                        dataValuesStart = i;
                    }
                    break;
            }
        }
        if(inBrace){
            throw new LanguageRuntimeException("LanguageEx_GeometryParseError_UnclosedParenthesis", points.length());
        }
        //if there was a parenthesized linestring, we have to have all the points inside parenthesis
        //we could have missed an open parenthesis though
        if(dataValuesStart >= 0 && curves.size() > 0){
            throw new LanguageRuntimeException("LanguageEx_GeometryParseError_DataOutsideParenthesis", dataValuesStart);
        }
        if(dataValuesStart >= 0){
            //no points were in parenthesis.
            curves.add(parsePoints(points.substring(dataValuesStart, points.length()), si, points.length()));
        }
        return curves;
    }

    private static ILineString parsePoints(final String points, final SpatialInfo si, final int location) {
        //the location is used for the thrown exceptions.
        final String[] values = points.split(",");
        //we need a set of double tuples
        if (values.length % 2 != 0) {
            throw new LanguageRuntimeException("LanguageEx_GeometryParseError_UnpairedPointData", location);
        }
        // At least two points, that is, four values, are needed for a line string.
        if (values.length < 4) {
            throw new LanguageRuntimeException("LanguageEx_GeometryParseError_InsufficientPointData", location);
        }
        DirectPositionArray positionArray = new DirectPositionArray(values.length / 2);
        for (int j = 0; j < values.length / 2; j++) {
            final double x = parseDouble(values[j * 2]);
            final double y = parseDouble(values[j * 2 + 1]);
            positionArray.add(x,y);
        }
        return new LineString(si, positionArray);
    }

    private static double parseDouble(final String value){
        try{
            return Double.parseDouble(value);
        }catch (final NumberFormatException e){
            // The error carries the token that failed to parse.
            throw new LanguageRuntimeException("LanguageEx_GeometryParseError_InvalidPointValue", value);
        }
    }

}
