/*
 * Loads the flag image named after a language tag from the class path and returns it scaled down
 * as an icon.
 */
package pl.jaldano.ecdbc;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class LangIcon extends ImageIcon{
	static String imgPath = "/pl/jaldano/ecdbc/images/flags/";

	public ImageIcon getIcon(String langTag) {
		URL imgURL = getClass().getResource(imgPath + langTag + ".png"); // NOI18N
		try {
			BufferedImage flag = ImageIO.read(imgURL);
			// Scaled to a fixed 26x17 pixels whatever the source aspect ratio.
			Image resized = flag.getScaledInstance(26, 17, java.awt.Image.SCALE_SMOOTH);
			return new ImageIcon(resized);
		} catch (IOException ex) {
			return null;
		}
	}

}
