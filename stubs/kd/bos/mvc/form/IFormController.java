/* Stand-in for the host platform (kd.bos): the controller of a form view. */
package kd.bos.mvc.form;

public interface IFormController {
    void registerListener();
}
