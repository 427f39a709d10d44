package jme.jge;

import java.awt.Color;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Barra de 0 a 255 para un canal (rojo, verde o azul) del color de la imagen de las vistas 3 a 5.
 */
@SuppressWarnings("serial")
class SliderColor extends JSlider {

	/**
	 * @param aplicacion Aplicación.
	 * @param canal Color.RED, Color.GREEN o Color.BLUE: el canal que cambia la barra.
	 */
	SliderColor(final Aplicacion aplicacion, final Color canal) {
		super(0, 255, componente(aplicacion.getControlador().getColorImagen(), canal));
		// A pale tone of the channel tells the three sliders apart.
		setBackground(new Color(canal.getRGB() | 0xA0A0A0));
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color color = aplicacion.getControlador().getColorImagen();
				int r = canal == Color.RED ? getValue() : color.getRed();
				int g = canal == Color.GREEN ? getValue() : color.getGreen();
				int b = canal == Color.BLUE ? getValue() : color.getBlue();
				aplicacion.getControlador().setColorImagen(new Color(r, g, b));
			}
		});
	}

	/**
	 * Devuelve el canal del color.
	 */
	private static int componente(Color color, Color canal) {
		return canal == Color.RED ? color.getRed() : canal == Color.GREEN ? color.getGreen() : color.getBlue();
	}

}
