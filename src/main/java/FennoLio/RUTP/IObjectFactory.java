/*
 * Supplies the server and client instances behind these interfaces.
 */
package FennoLio.RUTP;

public interface IObjectFactory {

	IRutpServer createServer();

	IRutpClient createClient();

}
