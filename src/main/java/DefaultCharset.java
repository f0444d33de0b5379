/*
 * Prints the JVM default charset beside the file.encoding system property for comparison.
 */
import java.nio.charset.Charset;

public class DefaultCharset
{
  public static void main(String[] args)
  {
    System.out.println("Charset.defaultCharset(): " + Charset.defaultCharset());
    System.out.println("System.getProperty(file.encoding): " + System.getProperty("file.encoding"));
  }
}
