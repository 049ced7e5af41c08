/*
 * Runs on its own thread to find a message-of-the-day page and show it in a MessageOfTheDay
 * dialog. It checks three pages under a configured base URL, named after the hospital code, the
 * program version and a common page, and takes the first one that answers HTTP 200. The caller
 * starts the thread and must also supply an owner frame through setFrame. These can happen in
 * either order, because run waits for the frame before showing anything.
 */
package pl.jaldano.ecdbc.forms.messages;

import java.awt.Frame;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.L10n;

public class ShowMOTD extends Thread {

    /**
     * Field initializers run in the constructor, so the bundles and data source are read on the
     * constructing thread before start. With hospital code X, the first page checked is the base
     * followed by X and ".html".
     */
    String urlBase = L10n.getBundle(
        "pl.jaldano.ecdbc.MainProperties").getString(
        "MotdURL");
    String hospitalCode = EcdbcDataSource.getInstance().getHospitalCode();
    String programVersion = L10n.getBundle(
        "pl.jaldano.ecdbc.MainProperties").getString("ProgramVersion");
    private Frame frame;

    public void run() {
        try {
            URL urlHospital = new java.net.URL(this.urlBase + this.hospitalCode
                + ".html");
            URL urlVersion = new java.net.URL(this.urlBase + this.programVersion
                + ".html");
            URL urlCommon = new java.net.URL(this.urlBase + "motd.html");
            URL url = null;
            
            // openConnection does not contact the server. The request is sent by getResponseCode,
            // so the version page and common page are requested only when the pages before them do
            // not answer 200.
            HttpURLConnection connHospital = (HttpURLConnection) urlHospital
                .openConnection();
            HttpURLConnection connVersion = (HttpURLConnection) urlVersion
            	.openConnection();
            HttpURLConnection connCommon = (HttpURLConnection) urlCommon
                .openConnection();
            connHospital.setUseCaches(false);
            connVersion.setUseCaches(false);
            connCommon.setUseCaches(false);

            // Prefer the hospital-specific message, then the version-specific one, then the common one
            if (connHospital.getResponseCode() == HttpURLConnection.HTTP_OK) {
                url = urlHospital;
            } else if (connVersion.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	url = urlVersion;
            } else if (connCommon.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	url = urlCommon;
            }
                
            if (url != null) {  
                // Wait until the owner frame has been set
                while (this.getFrame() == null){
                    sleep(100);
                }
                
                MessageOfTheDay motd = new MessageOfTheDay(this.getFrame(), true);
                motd.setURL(url);
                motd.setLocationRelativeTo(this.getFrame());
                motd.pack();
                // The dialog is modal, so setVisible blocks this thread until the dialog closes,
                // and the connections are disconnected only after that.
                motd.setVisible(true);
            }

            connHospital.disconnect();
            connVersion.disconnect();
            connCommon.disconnect();
        } catch (Exception e) {

        }
    }

    /**
     * The getter and setter are synchronized so that a frame set from another thread is seen by
     * the polling loop in run.
     */
    public synchronized Frame getFrame() {
        return this.frame;
    }

    public synchronized void setFrame(Frame frame) {
        this.frame = frame;
    }

    /**
     * Starts the thread without setting a frame, so if a page is found, run keeps polling and the
     * dialog never appears.
     */
    public static void main(String[] args) {
        new ShowMOTD().start();
    }
}
