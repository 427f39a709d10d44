package jme.jge;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

/**
 * Pulsador de seleccion de color
 */
@SuppressWarnings("serial")
class BotonColor extends JButton{

	/**
	 * Personaliza el dibujo del botón.
	 */
	@Override
	public void paintComponent(Graphics g){
		// Obtiene el color de fondo.
		Color bColor=getBackground();
		// Crea una imagen del tamaño del botón y dibuja en ella el botón.
		BufferedImage img=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		// The normal button is painted into an offscreen image first, so its pixels can be toned
		// down before drawing.
		Graphics g_img=img.getGraphics();
		super.paintComponent(g_img);
		g_img.dispose();
		// Por cada pixel de la imagen obtiene el color y lo combina con el fondo del botón.
		for (int y=0; y<img.getHeight(); y++){
			for (int x=0; x<img.getWidth(); x++){
				Color iColor=new Color (img.getRGB(x, y));
				if (!iColor.equals(bColor)){
					// Each pixel is averaged with the background. For example, background
					// (200,200,200) and black text give (100,100,100). Pixels equal to the
					// background stay unchanged.
					img.setRGB(x,y,new Color((bColor.getRed()+iColor.getRed())/2
								,(bColor.getGreen()+iColor.getGreen())/2
								,(bColor.getBlue()+iColor.getBlue())/2).getRGB());
				}
			}
		}
		// Dibuja la imagen.
		g.drawImage(img, 0, 0, null);
	}

}
