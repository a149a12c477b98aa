/*
 * Holds one where comparison as two text operands and an operator code from 0 to 5. toString joins
 * them with single spaces around the SQL symbol from getSQLOPString, and getOPDisplayString gives
 * a readable word form of the same codes.
 */
package com.fr.data.source.sql;

/**
 * SQL语句中一条where条件 如：a = b， num > 10
 */

public class SQLCondition {

   public static final int EQUALS = 0;
   public static final int NOT_EQUALS = 1;
   public static final int GREATER_THAN = 2;
   public static final int GREATER_THAN_EQUALS = 3;
   public static final int LESS_THAN = 4;
   public static final int LESS_THAN_EQUALS = 5;

   /**
    * Defaults to EQUALS and the operands start empty, though the constructor overwrites all three.
    */
   private int op = 0;
   private String string1 = "";
   private String string2 = ""; 

   public SQLCondition(int op, String string1, String string2) {
     setOP(op);
     setString1(string1);
     setString2(string2);
   }

   public void setOP(int op){
     this.op = op;
   }
   public int getOP(){
     return op;
   }

   public void setString1(String string){
     this.string1 = string;
   }
   public String getString1(){
     return string1;
   }

   public void setString2(String string){
     this.string2 = string;
   }
   public String getString2(){
     return string2;
   }

   /**
    * Example: GREATER_THAN with num and 10 gives num > 10; an unknown code maps to an empty symbol
    * and gives num, two spaces, then 10.
    */
   public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(this.getString1()).append(" ")
           .append(this.getSQLOPString(this.getOP())).append(" ")
           .append(this.getString2());
    return buf.toString();
   }

   /**
    * Both lookups check the six codes in order and return an empty string for any other value,
    * including negatives.
    */
   public static String getOPDisplayString(int op) {
     if (op == SQLCondition.EQUALS) {
          return "equals";
     } else if (op==SQLCondition.NOT_EQUALS) {
          return "not equals";
     } else if (op==SQLCondition.GREATER_THAN) {
         return "greater than";
     } else if (op==SQLCondition.GREATER_THAN_EQUALS) {
         return "greater than/equals";
     } else if (op==SQLCondition.LESS_THAN) {
         return "less than";
     } else if (op==SQLCondition.LESS_THAN_EQUALS) {
         return "less than/equals";
     }
     else {
       return "";
    }
   }

    public static String getSQLOPString(int op) {
     if (op == SQLCondition.EQUALS) {
          return "=";
     } else if (op==SQLCondition.NOT_EQUALS) {
          return "!=";
     } else if (op==SQLCondition.GREATER_THAN) {
         return ">";
     } else if (op==SQLCondition.GREATER_THAN_EQUALS) {
         return ">=";
     } else if (op==SQLCondition.LESS_THAN) {
         return "<";
     } else if (op==SQLCondition.LESS_THAN_EQUALS) {
         return "<=";
     }
     else {
       return "";
    }
   }
}
