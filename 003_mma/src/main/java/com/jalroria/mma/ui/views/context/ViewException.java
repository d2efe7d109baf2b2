/*
 * Unchecked exception that carries a numeric code and a message.
 */
package com.jalroria.mma.ui.views.context;

public class ViewException
   extends RuntimeException
{
   /** The serialVersionUID of this class supports serialization over different versions. **/
   private static final long serialVersionUID = 1L;

   private final int code;

   private final String message;


   public ViewException( int code, String message)
   {
      this.code = code;
      this.message = message;
   }


   /**
    * The message is not passed to the superclass, so this override is what makes it appear through
    * getMessage and toString.
    */
   @Override
   public String getMessage()
   {
      return this.message;
   }

   public int getCode()
   {
      return this.code;
   }
}
