/*
 * Turns a formula token stream into a tree of expression objects by recursive descent, deciding
 * every branch from one token of lookahead. Each method owns one precedence level and calls the
 * next tighter one for its operands: condition, conditionOr, conditionAnd, relation, add, multi,
 * power, unary, atom, with atom recursing into condition for parentheses and function arguments.
 * Each level builds a new node and appends operands and operator text in reading order. parse is
 * the entry point and must consume all input.
 */
package com.fr.report.script.core.parser;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

public class FRParser extends LLkParser
       implements FRParserTokenTypes            {

    /**
     * Position n names token type n, and the base parser uses these names in error messages;
     * entries 0 and 2 are placeholders.
     */
    public static final String[] _tokenNames = {
        "<0>",
        "EOF",
        "<2>",
        "NULL_TREE_LOOKAHEAD",
        "ASK",
        "COLON",
        "CONOR",
        "CONAND",
        "RELATION",
        "PLUS",
        "MINUS",
        "MULTI",
        "DIV",
        "MOD",
        "POWER",
        "EXCL",
        "LPAREN",
        "RPAREN",
        "FIELD",
        "COLUMNROW",
        "INDEX",
        "HIBERARCHY",
        "STRING_LITERAL",
        "NUMBER_LITERAL",
        "FUNCTION",
        "COMMA",
        "LETTER",
        "ALPHA",
        "DIGIT",
        "INT",
        "QUOT",
        "EQ",
        "NQ",
        "NEQ",
        "LTEQ",
        "GTEQ",
        "GT",
        "LT",
        "AMP",
        "ABS",
        "POINT",
        "SEMI",
        "LBRACK",
        "RBRACK",
        "LCURLY",
        "RCURLY",
        "OR",
        "WS"
    };

    /**
     * k is the lookahead depth; the public constructors fix it at 1, which is enough for the LA(1)
     * tests below, and each constructor installs tokenNames.
     */
    protected FRParser(TokenBuffer tokenBuf, int k) {
        super(tokenBuf,k);
        tokenNames = _tokenNames;
    }

    public FRParser(TokenBuffer tokenBuf) {
        this(tokenBuf,1);
    }

    protected FRParser(TokenStream lexer, int k) {
        super(lexer,k);
        tokenNames = _tokenNames;
    }

    public FRParser(TokenStream lexer) {
        this(lexer,1);
    }

    public FRParser(ParserSharedInputState state) {
        super(state,1);
        tokenNames = _tokenNames;
    }

	/**
	 * Requires EOF after one complete condition, so leftover input such as a stray RPAREN throws a
	 * RecognitionException instead of being dropped.
	 */
	public final Expression  parse() throws RecognitionException, TokenStreamException {
		Expression  expression = null;
		
		ConditionalExpression a = null;
		
			expression = new Expression();
		
		
		a=condition();
		
			expression.setConditionalExpression(a);
		
		
		this.match(EOF);
		return expression;
	}
	
	/**
	 * The first conditionOr is always the condition; the yes and no branches are set only when ASK
	 * follows. Branches are conditionOr, so a nested ternary needs parentheses: in a ? b : c ? d :
	 * e the second ASK is left after c, and the caller's next match fails.
	 */
	protected final ConditionalExpression  condition() throws RecognitionException, TokenStreamException {
		ConditionalExpression  condition = null;
		
		ConditionalOrExpression a = null;
		ConditionalOrExpression y = null;
		ConditionalOrExpression n = null;
		
			condition = new ConditionalExpression();
		
		
		a=conditionOr();
		
		switch ( LA(1)) {
				case ASK:
				{
					this.match(ASK);
					y=conditionOr();
					this.match(COLON);
					n=conditionOr();
					
							condition.setYExpression(y);
							condition.setNExpression(n);
						
					break;
				}
				// Only end of input, a closing parenthesis or an argument separator may end a
				// condition without ASK; any other token is a syntax error.
				case EOF:
				case RPAREN:
				case COMMA:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
			}
			
			condition.setCondition(a);
			
		
		return condition;
	}
	

	/**
	 * Collects one or more conditionAnd operands separated by CONOR; no operator is stored, since
	 * this level has only one.
	 */
	protected final ConditionalOrExpression  conditionOr() throws RecognitionException, TokenStreamException {
		ConditionalOrExpression  conditionOr = null;
		
		ConditionalAndExpression a=null;
		
			conditionOr = new ConditionalOrExpression();
		
		
		a=conditionAnd();
		
		 conditionOr.addAnd(a);
			
		
		{
		_loop5:
		do {
			if ((LA(1)==CONOR)) {
				this.match(CONOR);
				a=conditionAnd();
				
						 conditionOr.addAnd(a);
			    
				
			}
			else {
				break _loop5;
			}
			
		} while (true);
		}
		return conditionOr;
	}
	
	/**
	 * Same shape one level tighter, so CONAND binds before CONOR.
	 */
	protected final ConditionalAndExpression  conditionAnd() throws RecognitionException, TokenStreamException {
		ConditionalAndExpression  conditionAnd = null;
		
		RelationExpression a = null;
		
			conditionAnd = new ConditionalAndExpression();
		
		
		a=relation();
		
		 conditionAnd.addRelation(a);
			
		
		{
		_loop8:
		do {
			if ((LA(1)==CONAND)) {
				this.match(CONAND);
				a=relation();
				
						 conditionAnd.addRelation(a);
			    
				
			}
			else {
				break _loop8;
			}
			
		} while (true);
		}
		return conditionAnd;
	}
	
	/**
	 * RELATION covers more than one operator, so each token's text is stored between operands:
	 * three operands joined by two RELATION tokens give three adds and two ops in reading order.
	 * The chain stays flat, and nothing here groups it.
	 */
	protected final RelationExpression  relation() throws RecognitionException, TokenStreamException {
		RelationExpression  relation = null;
		Token  r = null;
		
		AddExpression a = null;
		
			relation = new RelationExpression();
			a = null;
		
		
		a=add();
		
		 relation.addAdd(a);
								
		
		{
		_loop11:
		do {
			if ((LA(1)==RELATION)) {
				r = LT(1);
				this.match(RELATION);
				
						 relation.addOp(r.getText());
			    		
				
				a=add();
				
						 relation.addAdd(a);
								
				
			}
			else {
				break _loop11;
			}
			
		} while (true);
		}
		return relation;
	}
	
	/**
	 * Keeps operands and operator texts as parallel flat lists, always one operator fewer than
	 * operands: 1 - 2 + 3 gives three multi operands and the MINUS then PLUS texts. Nothing here
	 * decides grouping.
	 */
	protected final AddExpression  add() throws RecognitionException, TokenStreamException {
		AddExpression  add = null;
		Token  opr1 = null;
		Token  opr2 = null;
		
		MultiExpression a = null;
		
			add = new AddExpression();
			a = null;
		
		
		a=multi();
		
			add.addMulti(a);
		
		
		{
		_loop16:
		do {
			if ((LA(1)==PLUS||LA(1)==MINUS)) {
				{
				switch ( LA(1)) {
				case PLUS:
				{
					opr1 = LT(1);
					this.match(PLUS);
					add.addOp(opr1.getText());
					break;
				}
				case MINUS:
				{
					opr2 = LT(1);
					this.match(MINUS);
					
					        add.addOp(opr2.getText());
					       
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				
				a=multi();
				
				add.addMulti(a);
						
				
			}
			else {
				break _loop16;
			}
			
		} while (true);
		}
		return add;
	}
	

	protected final MultiExpression  multi() throws RecognitionException, TokenStreamException {
		MultiExpression  multi = null;
		Token  opr1 = null;
		Token  opr2 = null;
		Token  opr3 = null;
		
		PowerExpression a = null;
		
			multi = new MultiExpression();
			a = null;
		
		
		a=power();
		
		   multi.addPower(a);
		
		
		{
		_loop19:
		do {
			// The range test admits MULTI, DIV and MOD, which are adjacent in the token numbering
			// as _tokenNames shows; the switch records which one matched.
			if (((LA(1) >= MULTI && LA(1) <= MOD))) {
				{
				switch ( LA(1)) {
				case MULTI:
				{
					opr1 = LT(1);
					this.match(MULTI);
					multi.addOp(opr1.getText());
					break;
				}
				case DIV:
				{
					opr2 = LT(1);
					this.match(DIV);
					multi.addOp(opr2.getText());
					break;
				}
				case MOD:
				{
					opr3 = LT(1);
					this.match(MOD);
					multi.addOp(opr3.getText());
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				
				a=power();
				multi.addPower(a);
				
			}
			else {
				break _loop19;
			}
			
		} while (true);
		}
		return multi;
	}

	
	/**
	 * Collects unary operands separated by POWER without storing the operator, so how a chain of
	 * two POWER tokens groups is not decided here.
	 */
	protected final PowerExpression  power() throws RecognitionException, TokenStreamException {
		PowerExpression  power = null;
		UnaryExpression a = null;
		
			power = new PowerExpression();
			a = null;
		
		
		a=unary();
		
		power.addUnary(a);
		
		
		{
		_loop23:
		do {
			if ((LA(1)==POWER)) {
				this.match(POWER);
				a=unary();
				
				 power.addUnary(a);
				
			}
			else {
				break _loop23;
			}
			
		} while (true);
		}
		return power;
	}
	
	/**
	 * At most one prefix operator is read: -x parses, but --x fails because atom meets the second
	 * MINUS. Since unary sits below power, the sign in -a POWER b applies to a alone.
	 */
	protected final UnaryExpression  unary() throws RecognitionException, TokenStreamException {
		UnaryExpression  unary = null;
		Token  opr1 = null;
		Token  opr2 = null;
		Token  opr3 = null;
		
		Atom a = null;
		
			unary = new UnaryExpression();
			a = null;
		
		
		switch ( LA(1)) {
		case MINUS:
		{
			opr1 = LT(1);
			this.match(MINUS);
			unary.setOp(opr1.getText());
			break;
		}
		case PLUS:
		{
			opr2 = LT(1);
			this.match(PLUS);
			unary.setOp(opr2.getText());
			break;
		}
		case EXCL:
		{
			opr3 = LT(1);
			this.match(EXCL);
			unary.setOp(opr3.getText());
			break;
		}
		case LPAREN:
		case FIELD:
		case COLUMNROW:
		case INDEX:
		case HIBERARCHY:
		case STRING_LITERAL:
		case NUMBER_LITERAL:
		case FUNCTION:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		a=atom();
		unary.setAtom(a);
		
		return unary;
	}

	/**
	 * A parenthesised condition is stored whole as the atom's object, which keeps the grouping in
	 * the tree; other tokens pick a reference, literal or function call.
	 */
	protected final Atom  atom() throws RecognitionException, TokenStreamException {
		Atom  atom = null;
		
		Ambiguity amb = null;
		Literal lit = null;
		FunctionCall fun = null;
		ConditionalExpression cond = null;
		
			atom = new Atom();
		
		
		switch ( LA(1)) {
		case LPAREN:
		{
			this.match(LPAREN);
			cond=condition();
			this.match(RPAREN);
			atom.setObject(cond);
			break;
		}
		case FIELD:
		case INDEX:
		case HIBERARCHY:
		case COLUMNROW:
		case STRING_LITERAL:
		case NUMBER_LITERAL:
		case FUNCTION:
		{
			switch ( LA(1)) {
			case COLUMNROW:
			case INDEX:
			case HIBERARCHY:
			case FIELD:
			{
				amb=ambiguity();
				atom.setObject(amb);
				break;
			}
			case STRING_LITERAL:
			case NUMBER_LITERAL:
			{
				lit=literal();
				atom.setObject(lit);
				break;
			}
			case FUNCTION:
			{
				fun=function();
				atom.setObject(fun);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return atom;
	}

	/**
	 * Only the token text is kept for all four reference kinds, so which kind matched is lost.
	 */
	protected final Ambiguity  ambiguity() throws RecognitionException, TokenStreamException {
		Ambiguity  ambiguity = null;
		Token  t1 = null;
		Token  t2 = null;
		Token  t3 = null;
		Token  t4 = null;
		
			ambiguity = new Ambiguity();
		
		
		switch ( LA(1)) {
		case FIELD:
		{
			t1 = LT(1);
			this.match(FIELD);
			ambiguity.setStatement(t1.getText());
			break;
		}
		case INDEX:
		{
			t2 = LT(1);
			this.match(INDEX);
			ambiguity.setStatement(t2.getText());
			break;
		}
		case HIBERARCHY:
		{
			t3 = LT(1);
			this.match(HIBERARCHY);
			ambiguity.setStatement(t3.getText());
			break;
		}
		case COLUMNROW:
		{
			t4 = LT(1);
			this.match(COLUMNROW);
			ambiguity.setStatement(t4.getText());
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return ambiguity;
	}

	protected final Literal  literal() throws RecognitionException, TokenStreamException {
		Literal  literal = null;
		Token  t1 = null;
		Token  t2 = null;
		
			literal = new Literal();
		
		
		switch ( LA(1)) {
		case STRING_LITERAL:
		{
			t1 = LT(1);
			this.match(STRING_LITERAL);
			literal.setStatement(t1.getText());
			break;
		}
		case NUMBER_LITERAL:
		{
			t2 = LT(1);
			this.match(NUMBER_LITERAL);
			literal.setStatement(t2.getText());
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return literal;
	}
	
	/**
	 * No LPAREN is matched here: after FUNCTION comes the first argument or RPAREN directly.
	 * Arguments are full conditions, so each may hold ternaries and nested calls.
	 */
	protected final FunctionCall  function() throws RecognitionException, TokenStreamException {
		FunctionCall  fun = null;
		Token  f = null;
		
		ConditionalExpression c = null;
		
			fun = new FunctionCall();
			c = null;
		
		
		f = LT(1);
		this.match(FUNCTION);
		fun.setName(f.getText());
		
		{
		switch ( LA(1)) {
		// These are exactly the tokens that can start a condition; RPAREN at once means no
		// arguments. A trailing comma, as in FUNC(a,), fails when condition meets RPAREN.
		case LPAREN:
		case FIELD:
		case COLUMNROW:
		case INDEX:
		case HIBERARCHY:
		case STRING_LITERAL:
		case NUMBER_LITERAL:
		case FUNCTION:
		case MINUS:
		case PLUS:
		case EXCL:
		{
			c=condition();
			fun.addArgument(c);
			{
			_loop27:
			do {
				if ((LA(1)==COMMA)) {
					this.match(COMMA);
					c=condition();
					fun.addArgument(c);
				}
				else {
					break _loop27;
				}
				
			} while (true);
			}
			break;
		}
		case RPAREN:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		this.match(RPAREN);
		return fun;
	}
	

    
}
