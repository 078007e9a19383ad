/*
 * Declares an empty class with no fields or methods.
 */
package cwvs.greatneed.bean;

public class UserDetailsInfoBean {
}
