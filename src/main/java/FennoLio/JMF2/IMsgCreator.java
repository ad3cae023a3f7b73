/*
 * Factory that yields a message object for the builder to fill from bytes.
 */
package FennoLio.JMF2;

public interface IMsgCreator
{
	IMsg create();
}
