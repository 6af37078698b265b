package es.taldavex.crypt.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * It is in charge of storing and retrieving operations in db.
 * 
 */
public class OperationManager {

	private SessionFactory sessionFactory;

	final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	static Logger logger = null;

	/**
	 * Simple constructor of the class
	 * 
	 */
	public OperationManager() {
		try {
			sessionFactory = new Configuration().configure()
					.buildSessionFactory();
		} catch (HibernateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initial main method.
	 * 
	 * @param args Array of arguments
	 */
	public static void main(String[] args) {

		OperationManager mgr = new OperationManager();

		mgr.listOperations("user");

		mgr.listOperationsFor("", "e", "E", "Ambos", new Date(),
				"dddddddd");

		System.exit(0);
	}

	/**
	 * Method that stores an operation to db.
	 * 
	 * @param op Operation
	 * 
	 */
	public void store(Operation op) {

		Session session = sessionFactory.openSession();
		try {

			Transaction tx = session.beginTransaction();
			session.save(op);

			tx.commit();

		} catch (HibernateException e) {
			e.printStackTrace();
		} finally {
			session.close();
		}

	}

	/**
	 * Method that retrieves operations from db based on provided user name.
	 * 
	 * @param user User name
	 * @return List instance containing Operation objects.
	 * 
	 */
	public List listOperations(String user) {

		List result;

		// Open a session
		Session session = sessionFactory.openSession();
		try {
			// Begin transaction
			Transaction tx = session.beginTransaction();

			// prepare the query
			StringBuffer sQuery = new StringBuffer("from Operation as o where ");

			// add conditions
			if (!user.equals("")) {
				sQuery.append("o.user = :user");
			} else {
				// just to avoid any query
				sQuery.append("o.user = '---'");
			}

			// log query
			getLogger().debug("---------- " + sQuery);

			// execute query
			Query query = session.createQuery(sQuery.toString());
			if (!user.equals("")) {
				query.setString("user", user);
			}

			result = query.list();

			tx.commit();
			return result;
		} catch (HibernateException e) {
			e.printStackTrace();
			
			// We throw a RuntimeException with the message provided
			throw new RuntimeException(e.getMessage());	
		} finally {
			session.close();
		}
	}

	/**
	 * Method that retrieves operations from db based on provided parameters.
	 * 
	 * @param inputF
	 *            Text contained in the input file name
	 * @param outputF
	 *            Text contained in the output file name
	 * @param algorithm
	 *            Algorithm used ("", "Both" or "Ambos" for any)
	 * @param kind
	 *            Kind of operation ("", "Both" or "Ambos" for any)
	 * @param date
	 *            Earliest date of the operations
	 * @param user
	 *            User name
	 * @return List instance containing Operation objects
	 * 
	 */
	public List listOperationsFor(String inputF, String outputF,
			String algorithm, String kind, Date date, String user) {

		List result = null;

		// Open a session
		Session session = sessionFactory.openSession();
		try {
			// Begin transaction
			Transaction tx = session.beginTransaction();

			// prepare the query
			StringBuffer sQuery = new StringBuffer("from Operation as o ");
			Map params = new HashMap();

			// add conditions
			if (!kind.equals("") || !inputF.equals("") || !outputF.equals("")
					|| !algorithm.equals("") || !user.equals("")
					|| !date.equals("")) {
				sQuery.append("where ");
				sQuery.append("o.inputFile like :inputF ");
				params.put("inputF", "%" + inputF + "%");
				if (!outputF.equals("")) {
					sQuery.append("and o.outputFile like :outputF ");
					params.put("outputF", "%" + outputF + "%");
				}
				if (!kind.equals("") && !kind.equals("Both")
						&& !kind.equals("Ambos")) {
					sQuery.append("and o.kind=:kind ");
					params.put("kind", kind);
				}
				if (!algorithm.equals("") && !algorithm.equals("Both")
						&& !algorithm.equals("Ambos")) {
					sQuery.append("and o.algorithm=:algorithm ");
					params.put("algorithm", algorithm);
				}
				if (!date.equals(""))
					sQuery.append(" and o.date >= '" + formatter.format(date) + "' ");
				if (!user.equals("")) {
					sQuery.append(" and o.user = :user ");
					params.put("user", user);
				} else
					sQuery.append(" and o.user = '---' "); // just to avoid any query
			}

			// log query
			getLogger().debug("---------- " + sQuery);

			// execute query
			Query query = session.createQuery(sQuery.toString());
			bindParameters(query, params);

			result = query.list();
			tx.commit();

		} catch (HibernateException e) {
			// We throw a RuntimeException with the message provided
			throw new RuntimeException(e.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			session.close();
		}
		return result;
	}

	/**
	 * Method that retrieves operations from db based on provided date.
	 * 
	 * @param inputF
	 *            Text contained in the input file name
	 * @param outputF
	 *            Text contained in the output file name
	 * @param algorithm
	 *            Algorithm used ("", "Both" or "Ambos" for any)
	 * @param kind
	 *            Kind of operation ("", "Both" or "Ambos" for any)
	 * @param date
	 *            Start of the 24 hour period the operations were performed in
	 * @param user
	 *            User name
	 * @return List instance containing Operation objects
	 * 
	 */
	public List listOperationsForADate(String inputF, String outputF,
			String algorithm, String kind, Date date, String user) {

		List result = null;

		// Open a session
		Session session = sessionFactory.openSession();
		try {
			// Begin transaction
			Transaction tx = session.beginTransaction();

			// prepare the query
			StringBuffer sQuery = new StringBuffer("from Operation as o ");
			Map params = new HashMap();

			// add conditions
			if (!kind.equals("") || !inputF.equals("") || !outputF.equals("")
					|| !algorithm.equals("") || !user.equals("")
					|| !date.equals("")) {
				sQuery.append("where ");
				sQuery.append("o.inputFile like :inputF ");
				params.put("inputF", "%" + inputF + "%");
				if (!outputF.equals("")) {
					sQuery.append("and o.outputFile like :outputF ");
					params.put("outputF", "%" + outputF + "%");
				}
				if (!kind.equals("") && !kind.equals("Both")
						&& !kind.equals("Ambos")) {
					sQuery.append("and o.kind=:kind ");
					params.put("kind", kind);
				}
				if (!algorithm.equals("") && !algorithm.equals("Both")
						&& !algorithm.equals("Ambos")) {
					sQuery.append("and o.algorithm=:algorithm ");
					params.put("algorithm", algorithm);
				}
				if (!date.equals(""))
					sQuery.append(" and o.date >= '" + formatter.format(date)
							+ "' and o.date <= '"
							+ formatter.format(new Date(date.getTime() + 24 * 60 * 60 * 1000))
							+ "' ");
				if (!user.equals("")) {
					sQuery.append(" and o.user = :user ");
					params.put("user", user);
				} else
					sQuery.append(" and o.user = '---' "); // just to avoid any query
			}

			// log query
			getLogger().debug("---------- " + sQuery);

			// execute query
			Query query = session.createQuery(sQuery.toString());
			bindParameters(query, params);

			result = query.list();

			tx.commit();
		} catch (HibernateException e) {
			// We throw a RuntimeException with the message provided
			throw new RuntimeException(e.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			session.close();
		}

		return result;
	}

	/**
	 * Binds the collected named string parameters to the query.
	 * 
	 * @param query
	 *            Query to bind to
	 * @param params
	 *            Parameter names mapped to their values
	 */
	private static void bindParameters(Query query, Map params) {
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry param = (Map.Entry) it.next();
			query.setString((String) param.getKey(), (String) param.getValue());
		}
	}

	/**
	 * Method that removes a given operation register from db
	 * 
	 * @param o
	 *            Operation to be removed.
	 * 
	 */
	public void deleteOperation(Operation o) {

		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();

			session.delete(o);

			tx.commit();
		} finally {
			session.close();
		}

	}

	/**
	 * Method to initialize Logger (if needed) and return it.
	 * 
	 * @return Logger
	 */
	public static Logger getLogger() {
		if (logger == null) {
			// Initialize logger and configure logger
			logger = Logger.getLogger(OperationManager.class);

			PropertyConfigurator.configure("log4j.cryptLog.properties");
		}
		return logger;
	}
}
