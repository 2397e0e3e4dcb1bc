package com.zalberio.midev.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;

/**
 * Tokenizer class built on StreamTokenizer.
 */
public class Tokenizer {

    /* token type constants */
    public static final int TOK_EOF = 0; // type EOF
    public static final int TOK_NUMBER = 1; // type
    // Number
    public static final int TOK_STRING = 2; // type string

    /* identifier constant */
    public static final int TOK_KEYWORD = 3; // IDENTIFIER

    /* symbol constants */
    public static final int TOK_LEFTPAREN = 10;
    public static final int TOK_RIGHTPAREN = 11;
    public static final int TOK_EQUALS = 12;
    public static final int TOK_COMMA = 13;
    public static final int TOK_PERIOD = 14;
    public static final int TOK_COLON = 15;
    public static final int TOK_SEMICOLON = 16;
    public static final int TOK_LEFTBRACKET = 17;
    public static final int TOK_RIGHTBRACKET = 18;

    /* scanner */
    private final StreamTokenizer m_st;
    private int m_token;
    private String m_strVal, m_strValNext;
    private double m_numVal, m_numValNext;

    public Tokenizer(InputStream is) {
        this(new BufferedReader(new InputStreamReader(is)));
    }

    public Tokenizer(String s) {
        this(new StringReader(s));
    }

    public Tokenizer(Reader r) {

        m_st = new StreamTokenizer(r);
        setNormalSyntax();
        gettok();
    }

    private void setNormalSyntax() {

        m_st.resetSyntax();
        m_st.wordChars('a', 'z');
        m_st.wordChars('A', 'Z');
        m_st.wordChars('$', '$');
        m_st.wordChars('@', '@');
        m_st.wordChars('%', '%');
        m_st.wordChars('&', '&');
        m_st.wordChars('#', '#');
        m_st.wordChars('_', '_');
        m_st.wordChars('~', '~');
        m_st.wordChars('\u00a0', '\u00ff'); // allow accented letters
        m_st.wordChars('_', '_');
        m_st.quoteChar('"');
        m_st.quoteChar('\'');
        m_st.commentChar('!');
        m_st.whitespaceChars('\u0000', '\u0020');
        m_st.parseNumbers();
        m_st.slashStarComments(true);
        m_st.slashSlashComments(true);

    }

    private void setReadLineSyntax() {

        m_st.resetSyntax();
        m_st.wordChars('\u0020', '\u00ff');
        m_st.whitespaceChars('\u0000', '\u001f');
        m_st.slashStarComments(false);
        m_st.slashSlashComments(false);

    }

    /**
     * Advance to the next token.
     *
     * A number directly followed by an exponent word (such as E5) is folded
     * into a single number value.
     */
    public void gettok() {

        m_strVal = m_strValNext;
        m_numVal = m_numValNext;

        try {
            int t = m_st.nextToken();
            switch (t) {
                case StreamTokenizer.TT_EOF:
                    m_token = TOK_EOF;
                    break;

                case '=':
                    m_token = TOK_EQUALS;
                    break;

                case ',':
                    m_token = TOK_COMMA;
                    break;

                case '.':
                    m_token = TOK_PERIOD;
                    break;

                case ':':
                    m_token = TOK_COLON;
                    break;

                case ';':
                    m_token = TOK_SEMICOLON;
                    break;

                case '(':
                    m_token = TOK_LEFTPAREN;
                    break;

                case ')':
                    m_token = TOK_RIGHTPAREN;
                    break;

                case '[':
                    m_token = TOK_LEFTBRACKET;
                    break;

                case ']':
                    m_token = TOK_RIGHTBRACKET;
                    break;

                case StreamTokenizer.TT_NUMBER:
                    m_token = TOK_NUMBER;
                    m_numValNext = m_st.nval;
                    m_st.ordinaryChars(0, 32);
                    m_st.nextToken();
                    m_st.whitespaceChars(0, 32);
                    if (m_st.ttype == StreamTokenizer.TT_WORD
                        && Character.toUpperCase(m_st.sval.charAt(0)) == 'E') {
                        try {
                            int exp = Integer.parseInt(m_st.sval.substring(1));
                            m_numValNext *= Math.pow(10, exp);
                        } catch (NumberFormatException e) {
                            m_st.pushBack();
                        }
                    } else if (m_st.ttype >= 0 && m_st.ttype <= 32) {
                        // a whitespace character right after the number is
                        // consumed rather than pushed back
                    } else {
                        m_st.pushBack();
                    }
                    break;

                case '"':
                case '\'':
                    m_token = TOK_STRING;
                    m_strValNext = m_st.sval;
                    break;

                case StreamTokenizer.TT_WORD:
                    m_token = TOK_KEYWORD;
                    m_strValNext = m_st.sval;
                    break;

                default:
                    throw new IllegalArgumentException("Syntax error on line "
                        + linenum());
            }
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe);
        }

    }

    /** Give the value of the current token if it's a number */
    public double getnum() {
        return m_numVal;
    }

    /** Give the value of the current token if it's a string or variable */
    public String getstring() {
        return m_strVal;
    }

    /** Return the current line number */
    public int linenum() {
        return m_st.lineno();
    }

    /** Return the type of the current token */
    public int looktok() {
        return m_token;
    }

    /** Return whether the current token is a given token */
    public boolean looktok(int token) {
        return m_token == token;
    }

    /** Return whether the current token is a given keyword */
    public boolean looktok(String keyword) {
        return m_token == TOK_KEYWORD && m_strValNext.equalsIgnoreCase(keyword);
    }

    /** Require that a certain token type be found/advance. */
    public void matchtok(int token) {
        if (m_token == token) {
            gettok();
        } else {
            throw new IllegalArgumentException("Syntax error on line "
                + linenum());
        }
    }

    /** Require that a certain keyword be found/advance. */
    public void matchtok(String keyword) {
        if (m_token == TOK_KEYWORD && m_strValNext.equalsIgnoreCase(keyword)) {
            gettok();
        } else {
            throw new IllegalArgumentException("Expected <" + keyword
                + "> on line " + linenum());
        }
    }

    /** Require that a number token be found/advance. */
    public double matchnum() {
        if (m_token == TOK_NUMBER) {
            gettok();
            return m_numVal;
        }
        throw new IllegalArgumentException("Syntax error on line " + linenum()
            + " - expected number");
    }

    /**
     * Require that a string or variable be usable as a string. i. e. either a
     * string token or a variable
     */
    public String matchstring() {
        if (m_token == TOK_STRING || m_token == TOK_KEYWORD) {
            gettok();
            return m_strVal;
        }
        throw new IllegalArgumentException("Syntax error on line " + linenum()
            + " - expected string");
    }

    /**
     * Reads the rest of the current line as a single word, ending at end of
     * line or end of input, and then restores the normal syntax.
     */
    public String readLine() {
        setReadLineSyntax();
        try {
            m_st.nextToken();
        } catch (IOException ioe) {
            throw new IllegalStateException(ioe);
        }
        setNormalSyntax();

        return m_st.sval;
    }

}
