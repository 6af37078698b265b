package es.taldavex.crypt.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user of the application, stored in db.
 * 
 */
@Entity
@Table(name = "USERS") // USER is a reserved word in HSQLDB
public class User {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String login;

	private String password;

	protected User() {
	}

	/**
	 * Builds a new user.
	 * 
	 * @param login Login name
	 * @param password Password
	 * @return User
	 */
	public static User valueOf(String login, String password) {
		User user = new User();
		user.login = login;
		user.password = password;
		return user;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
