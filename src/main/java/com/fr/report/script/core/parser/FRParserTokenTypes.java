package com.fr.report.script.core.parser;

import com.fr.report.script.core.HILexerTokenTypes;

/**
 * The token codes FRParser reads; they are kept once, in HILexerTokenTypes.
 */
public interface FRParserTokenTypes extends HILexerTokenTypes {
}
