package es.taldavex.crypt.data;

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
	static Class loggerClass;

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
		User u = User.valueOf("yo","yopas");
		mgr.store(u);
		
		System.exit(0);
	 }
	
	/**
	 * Store a User in db.
	 * @param user User instance
	 */
	public void store(User user){
	
		try{
			
			Session session= sessionFactory.openSession();
			Transaction tx=session.beginTransaction();
		
			session.save(user);			
			
			tx.commit();
				
			session.close();
		}catch (HibernateException e) {
	         e.printStackTrace();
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
		
		try{	
			// Open a session
			Session session = sessionFactory.openSession();
			// Begin transaction
			Transaction tx = session.beginTransaction();
			
			// prepare the query
			StringBuffer sQuery = new StringBuffer("from User as u ");
					
			// add conditions
			sQuery.append("where "); 
			sQuery.append("u.login =:login ");	
			
			// log query
			getLogger().debug(new StringBuffer("---------- ").append(sQuery.toString()).toString());
			
			// execute query
			 Query query=session.createQuery(sQuery.toString());
			 query.setString("login", login);
				
			 result = query.list();
			 User uAux = null;
			 // iterate on all rows of the result
			 for (int i= 0; i < result.size(); i++) {
				uAux = (User) result.get(i);
				if (uAux.getPassword().equals(password)){ // passwords match
					bResult = true;
				}
			 }
			
			tx.commit();
				
			session.close();
		} catch (HibernateException e) {			
			// We throw a RuntimeException with the message provided
			throw new RuntimeException(e.getMessage());	
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * Method to initialize Logger (if needed) and return it.
	 * @return Logger
	 */
	public static Logger getLogger() {
		if (logger == null) {
			Class clazz= loggerClass;
			if (clazz == null) {
			     try {
			         clazz= Class.forName("es.taldavex.crypt.data.UserManager");
			     } catch (ClassNotFoundException ex) {
			         throw new NoClassDefFoundError(ex.getMessage());
			     }
			     loggerClass= clazz;
		    }
		 
		    // Initialize logger and configure logger
		    logger = Logger.getLogger(clazz);
		
		    PropertyConfigurator.configure("log4j.cryptLog.properties");	
		}
		return(logger);
	}	
}
