package jme.jge;

import java.util.ArrayList;

/**
 * Documento de la aplicación: la lista de expresiones. Controlador lo guarda en archivos .jge de texto.
 */
@SuppressWarnings("serial")
class Modelo extends ArrayList<Expresion> {
}
