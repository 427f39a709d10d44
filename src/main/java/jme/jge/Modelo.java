package jme.jge;

import java.util.ArrayList;

/**
 * Documento de la aplicación: la lista de expresiones. Se guarda serializado en los archivos .jge.
 */
@SuppressWarnings("serial")
class Modelo extends ArrayList<Expresion> {
}
