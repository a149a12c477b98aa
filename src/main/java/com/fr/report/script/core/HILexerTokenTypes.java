package com.fr.report.script.core;

/**
 * Token type codes shared by lexer and parser; each code names one token kind and must stay
 * distinct.
 */
public interface HILexerTokenTypes {



	/**
	 * Code 2 is not assigned; real token kinds start at 4.
	 */
	public final static int EOF=1;

	public final static int NULL_TREE_LOOKAHEAD=3;

	public final static int COLUMNROW=4;

	public final static int INDEX=5;

	public final static int FUNCTION=6;

	public final static int NORMAL=7;

	public final static int STRING_LITERAL=8;

	public final static int NUMBER_LITERAL=9;

	public final static int LETTER=10;

	public final static int RELATION=11;

	public final static int ASK=12;

	public final static int COLON=13;

	public final static int ALPHA=14;

	public final static int DIGIT=15;

	public final static int INT=16;

	public final static int QUOT=17;

	public final static int EQ=18;

	public final static int NQ=19;

	public final static int NEQ=20;

	public final static int LTEQ=21;

	public final static int GTEQ=22;

	public final static int GT=23;

	public final static int LT=24;

	public final static int AMP=25;

	public final static int PLUS=26;

	public final static int MINUS=27;

	public final static int MULTI=28;

	public final static int DIV=29;

	public final static int POWER=30;

	public final static int MOD=31;

	public final static int ABS=32;

	public final static int EXCL=33;

	public final static int POINT=34;

	public final static int COMMA=35;

	public final static int SEMI=36;

	public final static int LPAREN=37;

	public final static int RPAREN=38;

	public final static int LBRACK=39;

	public final static int RBRACK=40;

	public final static int LCURLY=41;

	public final static int RCURLY=42;

	public final static int OR=43;

	public final static int WS=44;

}
