/*
 * Declares integer codes that identify token kinds, such as operators, brackets, literals and cell
 * references. Code implementing this interface can use them by bare name. Each value occurs once,
 * so tokens can be told apart by comparing codes with ==.
 */
package com.fr.report.script.core;

public interface HILexerTokenTypes {



	/**
	 * The codes used are 1 and 3 through 48, declared out of numeric order.
	 */
	public final static int EOF=1;

	public final static int NULL_TREE_LOOKAHEAD=3;

	public final static int COLUMNROW=19;

	public final static int INDEX=20;

	public final static int FUNCTION=24;

	public final static int NORMAL=48;

	public final static int STRING_LITERAL=22;

	public final static int NUMBER_LITERAL=23;

	public final static int LETTER=26;

	public final static int RELATION=8;

	public final static int ASK=4;

	public final static int COLON=5;

	public final static int ALPHA=27;

	public final static int DIGIT=28;

	public final static int INT=29;

	public final static int QUOT=30;

	public final static int EQ=31;

	public final static int NQ=32;

	public final static int NEQ=33;

	public final static int LTEQ=34;

	public final static int GTEQ=35;

	public final static int GT=36;

	public final static int LT=37;

	public final static int AMP=38;

	public final static int PLUS=9;

	public final static int MINUS=10;

	public final static int MULTI=11;

	public final static int DIV=12;

	public final static int POWER=14;

	public final static int MOD=13;

	public final static int ABS=39;

	public final static int EXCL=15;

	public final static int POINT=40;

	public final static int COMMA=25;

	public final static int SEMI=41;

	public final static int LPAREN=16;

	public final static int RPAREN=17;

	public final static int LBRACK=42;

	public final static int RBRACK=43;

	public final static int LCURLY=44;

	public final static int RCURLY=45;

	public final static int OR=46;

	public final static int WS=47;

	public final static int CONOR=6;

	public final static int CONAND=7;

	public final static int FIELD=18;

	public final static int HIBERARCHY=21;

}
