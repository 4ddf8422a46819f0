/*
 * Stand-in for the maker's engine (api.graphics): the fixed-function drawing of the stand-ins needs no shader.
 */
package api.graphics;

public class Shader {
}
