/*
 * SpreadSheet adds nothing to WorkSheet and inherits its state and behaviour.
 */
package com.fr.report;

public class SpreadSheet extends WorkSheet { 
 
		
}
