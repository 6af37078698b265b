package es.taldavex.crypt.data;

import es.taldavex.crypt.logic.PasswordService;

import java.security.MessageDigest;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Class to manage users.
 * 
 */
public class UserManager {
	private SessionFactory sessionFactory;
	
	static Logger logger = null;

	/**
	 * Constructor
	 *
	 */
	public UserManager() {
		try {
			sessionFactory = new Configuration().configure().buildSessionFactory();
		} catch (HibernateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Main method
	 * @param args Arguments
	 */
	public static void main(String[] args){  
		 
		UserManager mgr = new UserManager();		
		User u = User.valueOf("yo",PasswordService.getInstance().encrypt("yopas"));
		mgr.store(u);
		
		System.exit(0);
	 }
	
	/**
	 * Store a User in db.
	 * @param user User instance
	 */
	public void store(User user){
	
		Session session= sessionFactory.openSession();
		try{
			
			Transaction tx=session.beginTransaction();
		
			// a login already taken is not stored again
			Query query=session.createQuery("from User as u where u.login =:login");
			query.setString("login", user.getLogin());
			if (!query.list().isEmpty()) {
				throw new HibernateException("The login " + user.getLogin() + " is already taken");
			}
			session.save(user);			
			
			tx.commit();
				
		}catch (HibernateException e) {
			// We throw a RuntimeException with the message provided, so a user that is not stored
			// is not taken as created
			throw new RuntimeException(e.getMessage());
		}finally {
			session.close();
		}

	}
	/**
	 * Method that queries the users table and returns true or false 
	 * depending if there is a user with specified login and password 
	 * @param login Login name
	 * @param password Password
	 * @return True if there is an user with that login and password in the db,<br> 
	 * False o/w
	 */
	public boolean isUser(String login, String password) {

		List result = null;
		boolean bResult = false;
		
		// Open a session
		Session session = sessionFactory.openSession();
		try{	
			// Begin transaction
			Transaction tx = session.beginTransaction();
			
			// prepare the query
			StringBuffer sQuery = new StringBuffer("from User as u ");
					
			// add conditions
			sQuery.append("where "); 
			sQuery.append("u.login =:login ");	
			
			// log query
			getLogger().debug("---------- " + sQuery);
			
			// execute query
			 Query query=session.createQuery(sQuery.toString());
			 query.setString("login", login);
				
			 result = query.list();
			 User uAux = null;
			 // iterate on all rows of the result
			 for (int i= 0; i < result.size(); i++) {
				uAux = (User) result.get(i);
				if (MessageDigest.isEqual(uAux.getPassword().getBytes(), password.getBytes())){ // passwords match
					bResult = true;
				}
			 }
			
			tx.commit();
				
		} catch (HibernateException e) {			
			// We throw a RuntimeException with the message provided
			throw new RuntimeException(e.getMessage());	
		
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			session.close();
		}
		return bResult;
	}
	
	/**
	 * Method to initialize Logger (if needed) and return it.
	 * @return Logger
	 */
	public static Logger getLogger() {
		if (logger == null) {
		    // Initialize logger and configure logger
		    logger = Logger.getLogger(UserManager.class);
		
		    PropertyConfigurator.configure("log4j.cryptLog.properties");	
		}
		return(logger);
	}	
}
